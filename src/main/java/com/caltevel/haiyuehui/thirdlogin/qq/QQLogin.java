/*
 * Runs QQ sign-in through the Tencent SDK and turns its result into a ThirdUser carrying only the
 * openid. login creates the SDK instance on first use and stores its listener in mLoginListener;
 * onActivityResult hands that listener back to the SDK so the pending call is answered, and logout
 * clears it. check and getUserInfo rely on the SDK's session, so they only act once login has
 * created mTencent.
 */
package com.caltevel.haiyuehui.thirdlogin.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.caltevel.haiyuehui.model.ThirdUser;
import com.caltevel.haiyuehui.thirdlogin.IThirdLogin;
import com.caltevel.haiyuehui.thirdlogin.ThirdCallBack;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * Description:QQ登录。成功时回调 ThirdUser（partnerType = 1，openId 为 QQ 的 openid）。
 */
public class QQLogin implements IThirdLogin {
    private static final String APP_ID = "YOUR_QQ_APP_ID";
    private Tencent mTencent;
    private Context mContext;
    /** 进行中的登录的回调；SDK 经 onActivityResult 交回结果时也交给它 */
    private QQUIListener mLoginListener;

    @Override
    public void login(Activity context, final ThirdCallBack callBack) {
        // Application context is kept instead of the activity, so the shared instance from
        // ThirdFactory does not hold on to one screen.
        mContext = context.getApplicationContext();
        if (mTencent == null) {
            // Created on the first login and reused by later ones.
            mTencent = Tencent.createInstance(APP_ID, mContext);
        }
        // Replaces any earlier pending listener; only the latest login's callback receives
        // results.
        mLoginListener = new QQUIListener(new ThirdCallBack() {
            @Override
            public void onSuccess(Object obj) {
                // Prefers the openid in a JSON result; any other result gives null and falls back
                // to the openid the SDK stored.
                String openId = obj instanceof JSONObject ? ((JSONObject) obj).optString("openid") : null;
                if (TextUtils.isEmpty(openId)) {
                    openId = mTencent.getOpenId();
                }
                // Both sources empty means no usable identity, reported as a failure.
                if (TextUtils.isEmpty(openId)) {
                    callBack.onFailed("QQ登录失败");
                } else {
                    callBack.onSuccess(toUser(openId));
                }
            }

            @Override
            public void onFailed(Object error) {
                callBack.onFailed(error);
            }

            @Override
            public void onCacel() {
                callBack.onCacel();
            }
        });
        // The "all" scope string is passed to the SDK unchanged.
        mTencent.login(context, "all", mLoginListener);
    }

    private ThirdUser toUser(String openId) {
        ThirdUser user = new ThirdUser();
        user.partnerType = 1;
        user.openId = openId;
        return user;
    }

    /**
     * Hands the QQ screen's result to the SDK, which answers the pending login; with no login
     * pending, the given callback gets it.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data, ThirdCallBack callBack) {
        // mLoginListener is not cleared after a result, so later results also reach the last
        // login's callback until logout clears it.
        Tencent.onActivityResultData(requestCode, resultCode, data,
                mLoginListener != null ? mLoginListener : new QQUIListener(callBack));
    }

    /**
     * Drops a session that is no longer valid.
     */
    @Override
    public void check() {
        // Logs out only when a session exists and has gone invalid; before any login mTencent and
        // mContext are null and this does nothing.
        if (mTencent != null && !mTencent.isSessionValid() && mContext != null) {
            mTencent.logout(mContext);
        }
    }

    /**
     * The signed-in QQ user (openId only; no nickname or avatar is fetched).
     */
    @Override
    public void getUserInfo(ThirdCallBack callBack) {
        if (mTencent != null && mTencent.isSessionValid()) {
            // Builds a fresh ThirdUser on each call from the SDK's current openid.
            callBack.onSuccess(toUser(mTencent.getOpenId()));
        } else {
            callBack.onFailed("未登录QQ");
        }
    }

    @Override
    public void logout(ThirdCallBack callBack) {
        if (mTencent != null && mContext != null) {
            mTencent.logout(mContext);
        }
        // Cleared so a later onActivityResult falls back to the callback passed there.
        mLoginListener = null;
        // Reports success even when nothing was signed in.
        callBack.onSuccess(null);
    }
}
