package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat open SDK's IWXAPIEventHandler (WeChat's answer to a request).
 */
public interface IWXAPIEventHandler {
    void onResp(SendAuth.Resp resp);
}
