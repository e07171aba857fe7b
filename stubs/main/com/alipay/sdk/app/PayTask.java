package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for the Alipay payment SDK's PayTask (a billing service). There is no payment app and
 * no payment server: pay never charges anything and always answers as a payment the user left
 * unpaid, resultStatus 6001 ("cancelled"). It never answers 9000 (paid).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    /**
     * Blocks like the SDK (callers run it off the main thread) and returns the SDK's result text.
     */
    public String pay(String orderInfo, boolean isShowPayLoading) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
