package com.core.framework.net;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters; NetworkWorker.post sends them as a form (multipart when a value is a File).
 */
public class HttpRequester {
    public Map<String, Object> mParams = new LinkedHashMap<String, Object>();

    /** The same map as mParams. */
    public Map<String, Object> getParams() {
        return mParams;
    }
}
