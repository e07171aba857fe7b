package com.tencent.mm.opensdk.openapi;

import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * Stand-in for the WeChat open SDK's IWXAPI: sends a request to WeChat; the answer reaches the handler.
 */
public interface IWXAPI {
    boolean sendReq(SendAuth.Req req, IWXAPIEventHandler handler);
}
