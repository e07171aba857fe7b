/*
 * Hands out one lazily created login object per partner type, synchronized so concurrent callers
 * share the same instance and its pending state.
 */
package com.caltevel.haiyuehui.thirdlogin;

import com.caltevel.haiyuehui.thirdlogin.qq.QQLogin;
import com.caltevel.haiyuehui.thirdlogin.wx.WXLogin;

/**
 * Description:第三方登录实例。1 = QQ，2 = 微信。每种只有一个实例，onActivityResult 能交回给发起登录的那个。
 */
public class ThirdFactory {
    private static QQLogin qqLogin;
    private static WXLogin wxLogin;

    public static synchronized IThirdLogin getInstance(int partnerType) {
        // Any value other than 1, not just 2, yields the WeChat login.
        if (partnerType == 1) {
            if (qqLogin == null) {
                qqLogin = new QQLogin();
            }
            return qqLogin;
        }
        if (wxLogin == null) {
            wxLogin = new WXLogin();
        }
        return wxLogin;
    }
}
