/*
 * Contract each third-party login provider fulfils, reporting login, user info and logout results
 * through ThirdCallBack.
 */
package com.caltevel.haiyuehui.thirdlogin;

import android.app.Activity;

/**
 * Description:第三方登录接口
 */
public interface IThirdLogin {

    void login(Activity context,ThirdCallBack callBack);

    void check();

    void getUserInfo(ThirdCallBack callBack);

    void logout(ThirdCallBack callBack);

}
