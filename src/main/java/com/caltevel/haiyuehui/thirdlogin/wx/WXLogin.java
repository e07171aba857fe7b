/*
 * Runs WeChat sign-in through the WeChat SDK and keeps the result in mUser. login creates the API
 * object on first use and sends an auth request whose reply is mapped to cancel, failure or a
 * ThirdUser carrying only the unionid. getUserInfo returns that stored user and logout clears it,
 * so both depend on an earlier successful login.
 */
package com.caltevel.haiyuehui.thirdlogin.wx;

import android.app.Activity;
import android.text.TextUtils;

import com.caltevel.haiyuehui.model.ThirdUser;
import com.caltevel.haiyuehui.thirdlogin.IThirdLogin;
import com.caltevel.haiyuehui.thirdlogin.ThirdCallBack;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Description:微信登录。成功时回调 ThirdUser（partnerType = 2，unionid 为微信的 unionid）。
 */
public class WXLogin implements IThirdLogin {
    private static final String APP_ID = "YOUR_WX_APP_ID";
    private IWXAPI mApi;
    /** 已登录的微信用户 */
    private ThirdUser mUser;

    @Override
    public void login(Activity context, final ThirdCallBack callBack) {
        if (mApi == null) {
            // Application context keeps this shared instance from holding the activity.
            mApi = WXAPIFactory.createWXAPI(context.getApplicationContext(), APP_ID);
        }
        SendAuth.Req req = new SendAuth.Req();
        // The scope and state strings go to the SDK as given; state is the same fixed value on
        // every request.
        req.scope = "snsapi_userinfo";
        req.state = "haiyuehui_login";
        mApi.sendReq(req, new IWXAPIEventHandler() {
            @Override
            public void onResp(SendAuth.Resp resp) {
                // Cancel is tested first so it is reported as a cancel, not a failure.
                if (resp.errCode == SendAuth.Resp.ERR_USER_CANCEL) {
                    callBack.onCacel();
                } else if (resp.errCode != SendAuth.Resp.ERR_OK || TextUtils.isEmpty(resp.unionid)) {
                    // Uses the SDK's error text when present, else a fixed message.
                    callBack.onFailed(TextUtils.isEmpty(resp.errStr) ? "微信登录失败" : resp.errStr);
                } else {
                    // A new object each time, replacing any earlier user.
                    mUser = new ThirdUser();
                    mUser.partnerType = 2;
                    mUser.unionid = resp.unionid;
                    callBack.onSuccess(mUser);
                }
            }
        });
    }

    /**
     * The SDK keeps no session of its own: nothing to drop.
     */
    @Override
    public void check() {
    }

    /**
     * The signed-in WeChat user (unionid only; no nickname or avatar is fetched).
     */
    @Override
    public void getUserInfo(ThirdCallBack callBack) {
        if (mUser != null) {
            callBack.onSuccess(mUser);
        } else {
            callBack.onFailed("未登录微信");
        }
    }

    @Override
    public void logout(ThirdCallBack callBack) {
        // Clearing mUser is all logout does; getUserInfo then reports not signed in.
        mUser = null;
        callBack.onSuccess(null);
    }
}
