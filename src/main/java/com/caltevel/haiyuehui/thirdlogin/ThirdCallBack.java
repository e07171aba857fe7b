/*
 * Outcome reported by third-party login operations: success with a result, failure with an error,
 * or cancellation.
 */
package com.caltevel.haiyuehui.thirdlogin;

public interface ThirdCallBack {

    void onSuccess(Object obj);

    void onFailed(Object error);

    void onCacel();

}
