/*
 * Lets the signed-in user enter a real name and an identity card number and saves them to the
 * server. The form is filled in from the user held in AppStatic. The save button runs
 * onRightClick, which checks the fields in order and only then posts them through updateInfo. A
 * reply with status "0" is parsed into a new UserInfo that keeps the current avatar; it replaces
 * the stored user in memory and on disk, and the screen closes with RESULT_OK. Any other reply
 * shows a failure toast and keeps the screen open.
 */
package com.caltevel.haiyuehui.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.HttpRequester;
import com.core.framework.net.NetworkWorker;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.common.CustomToast;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 填写订购信息
 */
public class WriteInfoActivity extends BaseActivity {

    private TextView mNameTv;

    /**
     * 真实姓名
     */
    private EditText mTrueNameEdt;

    /**
     * 证件号码
     */
    private EditText mCardCodeEdt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActiviyContextView(R.layout.activity_writeinfo);
        setTitleTextRightText("", "订购人信息", "保存", true);
        initView();
    }

    private void initView() {

        mNameTv = (TextView) findViewById(R.id.writeInfo_nameTv);
        mTrueNameEdt = (EditText) findViewById(R.id.writeInfo_trueNameTv);
        mCardCodeEdt = (EditText) findViewById(R.id.writeInfo_cardCodeTv);

        // AppStatic must already hold a user at this point; the account name is only shown, not
        // edited.
        mNameTv.setText(AppStatic.getInstance().getmUserInfo().getMember_name());
        // An empty stored value leaves the field blank, and a filled name gets its cursor placed
        // at the end for editing.
        if (!TextUtils.isEmpty(AppStatic.getInstance().getmUserInfo().getMember_truename())) {
            mTrueNameEdt.setText(AppStatic.getInstance().getmUserInfo().getMember_truename());
            mTrueNameEdt.setSelection(mTrueNameEdt.getText().toString().length());
        }
        if (!TextUtils.isEmpty(AppStatic.getInstance().getmUserInfo().getCard_no())) {
            mCardCodeEdt.setText(AppStatic.getInstance().getmUserInfo().getCard_no());
        }
    }

    @Override
    public void onRightClick() {
        super.onRightClick();
        // The checks stop at the first failure, so only one toast shows: empty name, then empty
        // number, then a number that AppUtil.verifyIDcode rejects.
        if (TextUtils.isEmpty(mTrueNameEdt.getText().toString())) {

            CustomToast.showToast(this, "请输入真实姓名", 1500);
        } else if (TextUtils.isEmpty(mCardCodeEdt.getText().toString())) {
            CustomToast.showToast(this, "请输入证件号码", 1500);
        } else if (!AppUtil.verifyIDcode(mCardCodeEdt.getText().toString())) {
            CustomToast.showToast(this, "请输入正确的证件号码", 1500);
        } else {
            // Both values are read again from the fields and sent exactly as typed.
            updateInfo(mTrueNameEdt.getText().toString(), mCardCodeEdt.getText().toString());
        }
    }

    private void updateInfo(String name, String code) {
        // The loading dialog is dismissed as the first step of the callback, whatever the reply
        // holds.
        DialogUtil.showDialog(lodDialog);
        HttpRequester request = new HttpRequester();
        request.mParams.put("member_truename", name);
        // card_type is always sent as "1"; the form offers no other choice.
        request.mParams.put("card_type", "1");
        request.mParams.put("card_no", code);

        NetworkWorker.getInstance().post(AppUrls.getInstance().URL_info, new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int status, String result) {

                DialogUtil.dismissDialog(lodDialog);

                try {
                    JSONObject json = new JSONObject(result);
                    // Success means the status field equals the string "0". A reply with no status
                    // key throws and ends in the catch below.
                    if (json != null && json.getString("status").equals("0")) {

                        BaseObject<UserInfo> oUser = GsonParser.getInstance().parseToObj(result, UserInfo.class);
                        // The avatar is copied from the current user, so the saved user keeps the
                        // avatar shown now whatever the reply carries.
                        oUser.content.setAvatar(AppStatic.getInstance().getmUserInfo().getAvatar());
                        // The in-memory user is replaced first, then the same object is saved to
                        // storage.
                        AppStatic.getInstance().setmUserInfo(oUser.content);
                        AppStatic.getInstance().saveUser(oUser.content);
                        // RESULT_OK tells the screen that opened this one that the user data
                        // changed.
                        WriteInfoActivity.this.setResult(RESULT_OK);
                        WriteInfoActivity.this.finish();
                    } else {
                        Toast.makeText(WriteInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {

                    // A reply that is not valid JSON gets the same failure toast as a rejected
                    // save.
                    e.printStackTrace();
                    Toast.makeText(WriteInfoActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        }, request);
    }
}
