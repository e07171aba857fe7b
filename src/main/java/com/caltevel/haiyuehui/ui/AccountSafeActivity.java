/*
 * Shows the account's security status (phone, email, whether a pay password is set) and opens the
 * screen for changing each item. The status is fetched again on every onResume, so values changed
 * on the opened screens show on return. Click handlers read the current phone and email back from
 * the text views and pass them on, first turning the "尚未开启" placeholder into an empty string.
 */
package com.caltevel.haiyuehui.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppUrls;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:账户安全
 */
public class AccountSafeActivity extends BaseActivity {

    private TextView mPhoneTv;
    private TextView mEmailStateTv;
    private TextView mPayPWSateTv;
    /**
     * mPhoneNTv and mEmailStateNTv only ever get "已认证" written; otherwise they keep whatever text
     * they already had.
     */
    private TextView mPhoneNTv;
    private TextView mEmailStateNTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setActiviyContextView(R.layout.activity_accountsafe);
        setTitleText("", "账户安全", 0, true);
        mPhoneTv = (TextView) findViewById(R.id.accountSafe_phoneTv);
        mEmailStateTv = (TextView) findViewById(R.id.accountSafe_emailStateTv);
        mEmailStateNTv = (TextView) findViewById(R.id.accountSafe_emailStateNoticeTv);
        mPayPWSateTv = (TextView) findViewById(R.id.accountSafe_payPwStateTv);
        mPhoneNTv = (TextView) findViewById(R.id.accountSafe_phoneNoticeTv);

        // The four row layouts share this activity as listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.accountSafe_loginPWLayout).setOnClickListener(this);
        findViewById(R.id.accountSafe_phoneLayout).setOnClickListener(this);
        findViewById(R.id.accountSafe_emailLayout).setOnClickListener(this);
        findViewById(R.id.accountSafe_payPWLayout).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        getSafetyData();
    }
    @Override
    public void onClick(View v) {
        // The base class sees every click first, then the id switch handles the four rows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.accountSafe_loginPWLayout:
                startActivity(new Intent(this, UpdatePWActivity.class));
                break;
            case R.id.accountSafe_phoneLayout:
                // The text is either the fetched number or the "尚未开启" placeholder; an empty text
                // and the placeholder both become "" in the phone extra.
                String phoneString = mPhoneTv.getText()
                        .toString();
                if (TextUtils.isEmpty(phoneString)) {
                    phoneString = "";
                }
                if (phoneString.contains("尚未开启"))
                    phoneString = "";
                startActivity(new Intent(this, PhoneValidateActivity.class).putExtra("phone", phoneString));
                break;
            case R.id.accountSafe_emailLayout:
                String email = mEmailStateTv.getText()
                        .toString();
                // Email uses a different test: any text without "@", the placeholder included, is
                // sent as an empty email extra.
                if(TextUtils.isEmpty(email) || !email.contains("@"))
                    email = "";
                startActivity(new Intent(this,EmailValidateActivity.class).putExtra("email",email));
                break;
            case R.id.accountSafe_payPWLayout:
                startActivity(new Intent(this, PayPW1Activity.class));
                break;

            default:
                break;
        }
    }

    /**
     * 获得安全信息
     */
    private void getSafetyData() {
        // Posts to the safety-info endpoint and parses the body whatever the HTTP status. A status
        // string of "0" fills the views from content, and any other status shows message as a
        // toast. Each field is read with getString, so a missing key throws a JSONException; it is
        // only logged, and the views after that key stay unchanged.
        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info_safety_get,
                new NetworkWorker.ICallback() {
                    @Override
                    public void onResponse(int status, String result) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            if (jsonObject != null
                                    && jsonObject.getString("status").equals(
                                    "0")) {
                                jsonObject = jsonObject.getJSONObject("content");
                                if (jsonObject != null) {
                                    String phone = jsonObject.getString("member_phone");
                                    String mb_is_validated = jsonObject.getString("mb_is_validated");
                                    // An empty phone or email shows the "尚未开启" placeholder, which
                                    // onClick later filters out.
                                    if (!TextUtils.isEmpty(phone)) {
                                        mPhoneTv.setText(phone);
                                    } else {
                                        mPhoneTv.setText("尚未开启");
                                    }
                                    if ("1".equals(mb_is_validated))
                                        mPhoneNTv.setText("已认证");
                                    String email = jsonObject.getString("member_email");
                                    if (!TextUtils.isEmpty(email)) {
                                        mEmailStateTv.setText(email);
                                    } else {
                                        mEmailStateTv.setText("尚未开启");
                                    }
                                    String em_is_validated = jsonObject.getString("em_is_validated");
                                    if (!TextUtils.isEmpty(em_is_validated) && "1".equals(em_is_validated))
                                        mEmailStateNTv.setText("已认证");
                                    // The pay password value is only tested for emptiness: empty
                                    // means not set, and anything else shows "已设置".
                                    String pay_password = jsonObject.getString("pay_password");
                                    if (TextUtils.isEmpty(pay_password))
                                        mPayPWSateTv.setText("尚未开启");
                                    else
                                        mPayPWSateTv.setText("已设置");
                                }
                            } else {
                                Toast.makeText(AccountSafeActivity.this,
                                        jsonObject == null ? "" : jsonObject
                                                .getString("message"),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // 异常处理
                            e.printStackTrace();
                        }
                    }
                }, new HttpRequester());
    }
}
