package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Tencent QQ SDK's Tencent (QQ sign-in). There is no QQ app and no QQ server:
 * login answers its listener on the main thread as a successful sign-in does, with the JSON object
 * {"ret":0,"openid":OPENID,"access_token":ACCESS_TOKEN,"expires_in":7776000}, and the session is
 * then valid until logout. onActivityResultData has no result to hand over and returns false.
 */
public class Tencent {
    public static final String OPENID = "0123456789ABCDEF0123456789ABCDEF";
    public static final String ACCESS_TOKEN = "FEDCBA9876543210FEDCBA9876543210";

    private String mOpenId;
    private String mAccessToken;

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public int login(Activity activity, String scope, final IUiListener listener) {
        final JSONObject json = new JSONObject();
        try {
            json.put("ret", 0);
            json.put("openid", OPENID);
            json.put("access_token", ACCESS_TOKEN);
            json.put("expires_in", 7776000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        mOpenId = OPENID;
        mAccessToken = ACCESS_TOKEN;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onComplete(json);
                }
            }
        });
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean isSessionValid() {
        return mAccessToken != null;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public void logout(Context context) {
        mOpenId = null;
        mAccessToken = null;
    }
}
