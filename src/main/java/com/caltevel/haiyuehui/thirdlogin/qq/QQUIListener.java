/*
 * Adapts the QQ SDK's IUiListener events to a ThirdCallBack, passing the completion object or
 * UiError through unchanged; with a null callback every event does nothing.
 */
package com.caltevel.haiyuehui.thirdlogin.qq;

import com.caltevel.haiyuehui.thirdlogin.ThirdCallBack;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQUIListener implements IUiListener {

    ThirdCallBack callBack;

    public QQUIListener(ThirdCallBack callBack) {
        this.callBack = callBack;
    }

    @Override
    public void onCancel() {
        if (callBack != null)
            callBack.onCacel();
    }

    @Override
    public void onComplete(Object o) {
        if (callBack != null)
            callBack.onSuccess(o);
    }

    @Override
    public void onError(UiError uiError) {
        if (callBack != null)
            callBack.onFailed(uiError);
    }
}
