package com.caltevel.haiyuehui.thirdlogin;

import android.app.Activity;

import com.caltevel.haiyuehui.thirdlogin.qq.QQLogin;

/**
 * Description:第三方登录实例。1 = QQ，2 = 微信。每种只有一个实例，onActivityResult 能交回给发起登录的那个。
 */
public class ThirdFactory {
    private static QQLogin qqLogin;
    private static IThirdLogin wxLogin;

    public static synchronized IThirdLogin getInstance(int partnerType) {
        if (partnerType == 1) {
            if (qqLogin == null) {
                qqLogin = new QQLogin();
            }
            return qqLogin;
        }
        if (wxLogin == null) {
            wxLogin = new WxUnavailable();
        }
        return wxLogin;
    }

    /**
     * 本应用没有微信 SDK：微信登录直接回调失败。
     */
    private static class WxUnavailable implements IThirdLogin {
        @Override
        public void login(Activity context, ThirdCallBack callBack) {
            callBack.onFailed("暂不支持微信登录");
        }

        @Override
        public void check() {
        }

        @Override
        public void getUserInfo(ThirdCallBack callBack) {
            callBack.onFailed("暂不支持微信登录");
        }

        @Override
        public void logout(ThirdCallBack callBack) {
            callBack.onSuccess(null);
        }
    }
}
