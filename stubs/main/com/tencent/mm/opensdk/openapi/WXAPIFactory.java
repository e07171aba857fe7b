package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat open SDK's WXAPIFactory (WeChat sign-in). There is no WeChat app and no
 * WeChat server: the IWXAPI it makes answers an authorisation request on the main thread as a
 * successful sign-in does, with a SendAuth.Resp whose errCode is ERR_OK and whose unionid is the
 * fixed UNIONID.
 */
public class WXAPIFactory {
    public static final String UNIONID = "oWXstandin0123456789abcdefUNION";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean sendReq(final SendAuth.Req req, final IWXAPIEventHandler handler) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        SendAuth.Resp resp = new SendAuth.Resp();
                        resp.errCode = SendAuth.Resp.ERR_OK;
                        resp.state = req.state;
                        resp.unionid = UNIONID;
                        handler.onResp(resp);
                    }
                });
                return true;
            }
        };
    }
}
