/*
 * Shows whether the signed-in user has WeChat and QQ linked, and links or unlinks each one. The
 * initial state comes from the cached user's openid fields, and after that each button's label
 * acts as the state, so onClick chooses bind or unbind from that text. Binding runs the provider
 * SDK login through doThirdLogin. tryThirdLogin then sends the returned id to the server, stores
 * the returned token and user, and flips the label. Unbinding calls the unbind endpoint and clears
 * the cached link. The shared loading dialog is shown before each request and dismissed in its
 * response or in the SDK failure callbacks.
 */
package com.caltevel.haiyuehui.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.core.framework.net.NetworkWorker;
import com.core.framework.store.sharePer.PreferencesUtils;
import com.core.framework.util.DialogUtil;
import com.caltevel.haiyuehui.R;
import com.caltevel.haiyuehui.base.BaseActivity;
import com.caltevel.haiyuehui.common.APIUtil;
import com.caltevel.haiyuehui.common.AppStatic;
import com.caltevel.haiyuehui.common.AppUrls;
import com.caltevel.haiyuehui.httputil.ParamBuilder;
import com.caltevel.haiyuehui.model.ThirdUser;
import com.caltevel.haiyuehui.model.UserInfo;
import com.caltevel.haiyuehui.parser.gson.BaseObject;
import com.caltevel.haiyuehui.parser.gson.GsonParser;
import com.caltevel.haiyuehui.thirdlogin.IThirdLogin;
import com.caltevel.haiyuehui.thirdlogin.ThirdCallBack;
import com.caltevel.haiyuehui.thirdlogin.ThirdFactory;
import com.caltevel.haiyuehui.thirdlogin.qq.QQLogin;
import com.caltevel.haiyuehui.utils.AppUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description:账号绑定
 */
public class AccountBindingActivity extends BaseActivity {


    private TextView mBindingTvWX,mBindingStatusWX;
    private TextView mBindingTvQQ,mBindingStatusQQ;
    /**
     * Set to "wx" or "qq" when a bind starts so tryThirdLogin knows which row to mark bound; any
     * value other than "qq" marks the WeChat row.
     */
    private String bindType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        setListener();
    }

    private void initView() {
        setActiviyContextView(R.layout.activity_accountbinding);
        setTitleText("", "账号绑定", 0, true);

        mBindingTvWX = (TextView) findViewById(R.id.accountBinding_bindingTv);
        mBindingTvQQ = (TextView) findViewById(R.id.accountBinding_bindingTv_qq);
        mBindingStatusQQ = (TextView) findViewById(R.id.accountBinding_sateTv_qq);
        mBindingStatusWX = (TextView) findViewById(R.id.accountBinding_sateTv);

        // A stored openid that AppUtil.isNull does not flag counts as bound; these calls set the
        // labels that onClick later reads.
        setViewWXBindStatus(!AppUtil.isNull(AppStatic.getInstance().getmUserInfo().member_wxopenid));

        setViewQQBindStatus(!AppUtil.isNull(AppStatic.getInstance().getmUserInfo().member_qqopenid));
    }

    private void setListener() {
        mBindingTvWX.setOnClickListener(this);
        mBindingTvQQ.setOnClickListener(this);
    }

    /**
     * Sets the QQ row's status text and button label. onClick treats the label "立即绑定" as unbound
     * and any other label as bound, so these strings must stay in step with the checks there.
     */
    private void setViewQQBindStatus(boolean isBinded){
        if(isBinded){
            mBindingStatusQQ.setText("已绑定");
            mBindingStatusQQ.setTextColor(getResources().getColor(R.color.green_light));
            mBindingTvQQ.setText("解除绑定");
            mBindingTvQQ.setTextColor(getResources().getColor(R.color.text_grey_french1));
        }else {
            mBindingStatusQQ.setText("未绑定");
            mBindingStatusQQ.setTextColor(getResources().getColor(R.color.text_grey_french2));
            mBindingTvQQ.setText("立即绑定");
            mBindingTvQQ.setTextColor(getResources().getColor(R.color.text_grey_french2));
        }
    }

    /**
     * Same as setViewQQBindStatus for the WeChat row; its labels drive the WeChat branch of
     * onClick.
     */
    private void setViewWXBindStatus(boolean isBinded){
        if(isBinded){
            mBindingStatusWX.setText("已绑定");
            mBindingStatusWX.setTextColor(getResources().getColor(R.color.green_light));
            mBindingTvWX.setText("解除绑定");
            mBindingTvWX.setTextColor(getResources().getColor(R.color.text_grey_french1));
        }else {
            mBindingStatusWX.setText("未绑定");
            mBindingStatusWX.setTextColor(getResources().getColor(R.color.text_grey_french2));
            mBindingTvWX.setText("立即绑定");
            mBindingTvWX.setTextColor(getResources().getColor(R.color.text_grey_french2));
        }
    }

    /**
     * Chooses bind or unbind from the tapped button's current label. Binding passes provider type
     * 2 for WeChat and 1 for QQ, matching the partnerType values tryThirdLogin checks. Unbinding
     * sends the server type strings "weichat" and "qq". The dialog text is set here, and the
     * called method then shows the dialog. Clicks on other views go to the base class.
     */
    @Override
    public void onClick(View v) {
        if(v == mBindingTvWX){
            if("立即绑定".equals(mBindingTvWX.getText().toString())){
                ((TextView) lodDialog.findViewById(R.id.login_doag_name)).setText("正在绑定中...");
                this.bindType = "wx";
                doThirdLogin(2);
            }else {
                ((TextView) lodDialog.findViewById(R.id.login_doag_name)).setText("解除绑定中...");
                unbindAccount("weichat");
            }
        }else if(v == mBindingTvQQ){
            if("立即绑定".equals(mBindingTvQQ.getText().toString())) {
                ((TextView) lodDialog.findViewById(R.id.login_doag_name)).setText("正在绑定中...");
                this.bindType = "qq";
                doThirdLogin(1);
            }else {
                ((TextView) lodDialog.findViewById(R.id.login_doag_name)).setText("解除绑定中...");
                unbindAccount("qq");
            }
        }else
            super.onClick(v);
    }

    /**
     * Calls the unbind endpoint with the current access token and provider type. Success needs
     * HTTP 200 and a JSON status of 0, and optInt yields 0 when the key is absent. On success the
     * row is reset and AppStatic drops the link. Otherwise the server message, a parse-error toast
     * or a generic error toast is shown.
     */
    private void unbindAccount(final String type) {
        DialogUtil.showDialog(lodDialog);
        ParamBuilder params = new ParamBuilder();
        params.append("access_token", NetworkWorker.getInstance().ACCESS_TOKEN);
        params.append("type",type);
        NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(
                params.getParamList(),AppUrls.getInstance().URL_THIRD_ACCOUNT_UNBIND),
                new NetworkWorker.ICallback() {
                    @Override
                    public void onResponse(int status, String result) {

                        if(!isFinishing()) DialogUtil.dismissDialog(lodDialog);
                        if(status == 200){
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int code = jsonObject.optInt("status");
                                if(code == 0) {
                                    AppUtil.showToast(AccountBindingActivity.this, "解除绑定成功");
                                    // type is the server string here, so WeChat matches "weichat",
                                    // not the "wx" used for bindType.
                                    if("qq".equals(type))
                                        setViewQQBindStatus(false);
                                    else if("weichat".equals(type))
                                        setViewWXBindStatus(false);

                                    AppStatic.getInstance().unbindThird(type);
                                }
                                else
                                    AppUtil.showToast(AccountBindingActivity.this, jsonObject.optString("message"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                AppUtil.showToast(AccountBindingActivity.this, "解析出错");
                            }
                        }else{
                            AppUtil.showToast(AccountBindingActivity.this, "操作错误");
                        }
                    }
                });
    }

    /**
     * Sends the provider identity to the server: QQ (partnerType 1) sends openId as qq_openid, and
     * WeChat (partnerType 2) sends unionid as weichat_id; any other type leaves the URL empty. The
     * dialog is dismissed on any response, but only HTTP 200 is acted on.
     */
    private void tryThirdLogin(ThirdUser thirdUser) {
        ParamBuilder params = new ParamBuilder();
        params.append("access_token", NetworkWorker.getInstance().ACCESS_TOKEN);

        String url = "";
        if(thirdUser.partnerType == 1) {//QQ登录
            params.append("qq_openid",thirdUser.openId);
            url = AppUrls.getInstance().URL_THIRD_LOGIN_QQ;
        }else if(thirdUser.partnerType == 2) {//微信登录
            url = AppUrls.getInstance().URL_THIRD_LOGIN_WX;
            params.append("weichat_id", thirdUser.unionid);
        }

        NetworkWorker.getInstance().get(APIUtil.parseGetUrlHasMethod(params.getParamList(), url), new NetworkWorker.ICallback() {
            @Override
            public void onResponse(int status, String result) {
                DialogUtil.dismissDialog(lodDialog);
                if (status == 200) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The token is read and stored in preferences and on NetworkWorker before
                        // status is checked, so later requests use it. A missing access_token
                        // throws, and the exception is only logged, which skips the rest.
                        PreferencesUtils.putString("access_token", jsonObject.getString("access_token"));
                        NetworkWorker.getInstance().ACCESS_TOKEN = jsonObject.getString("access_token");
                        int resultStatus = jsonObject.optInt("status");
                        if (resultStatus == 0) {
                            Toast.makeText(AccountBindingActivity.this,"绑定成功",Toast.LENGTH_SHORT).show();
                            // On success the whole body is parsed again into a UserInfo, which
                            // replaces the cached user and is saved, so its openid fields decide
                            // the initial state next time the screen opens.
                            BaseObject<UserInfo> oUser = GsonParser.getInstance().parseToObj(result, UserInfo.class);
                            AppStatic.getInstance().setmUserInfo(oUser.content);
                            AppStatic.getInstance().saveUser(oUser.content);
                            if("qq".equals(bindType))
                                setViewQQBindStatus(true);
                            else
                                setViewWXBindStatus(true);

                        } else {
                            Toast.makeText(AccountBindingActivity.this,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    private void doThirdLogin(int type) {
        // The dialog is shown before the SDK login screen opens; tryThirdLogin's response, or the
        // SDK's failure or cancel, dismisses it.
        DialogUtil.showDialog(lodDialog);
        // Type 1 or 2 selects the provider from ThirdFactory; login receives this activity so the
        // SDK can open its screen from it.
        IThirdLogin thirdLogin = ThirdFactory.getInstance(type);
        thirdLogin.login(this, new ThirdCallBack() {
            @Override
            public void onSuccess(Object obj) {//获取信息成功

                // Only a ThirdUser result continues to the server call; any other object is
                // ignored.
                if (obj instanceof ThirdUser) {
                    tryThirdLogin((ThirdUser) obj);
                }

            }

            @Override
            public void onFailed(Object error) {//获取信息失败
                DialogUtil.dismissDialog(lodDialog);
                // Shows the error's toString, or "失败" when no error object is given.
                AppUtil.showToast(getApplicationContext(), error != null ? error.toString() : "失败");
            }

            @Override
            public void onCacel() {//取消获取信息
                DialogUtil.dismissDialog(lodDialog);
                AppUtil.showToast(getApplicationContext(), "取消");
            }
        });
    }

    /**
     * Every activity result is first handed to the type-1 provider from ThirdFactory, cast to
     * QQLogin, with a callback that takes no action on any outcome.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ((QQLogin)ThirdFactory.getInstance(1)).onActivityResult(requestCode, resultCode, data, new ThirdCallBack() {
            @Override
            public void onSuccess(Object obj) {

            }

            @Override
            public void onFailed(Object error) {

            }

            @Override
            public void onCacel() {

            }
        });
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK result for request code 2 closes this screen.
        if(resultCode == Activity.RESULT_OK && requestCode == 2)
            finish();
    }
}
