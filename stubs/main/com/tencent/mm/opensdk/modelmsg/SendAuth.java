package com.tencent.mm.opensdk.modelmsg;

/**
 * Stand-in for the WeChat open SDK's SendAuth (an authorisation request and its answer).
 */
public class SendAuth {

    public static class Req {
        public String scope;
        public String state;
    }

    public static class Resp {
        public static final int ERR_OK = 0;
        public static final int ERR_USER_CANCEL = -2;

        public int errCode;
        public String errStr;
        public String state;
        public String unionid;
    }
}
