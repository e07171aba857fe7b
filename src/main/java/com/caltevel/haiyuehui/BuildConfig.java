package com.caltevel.haiyuehui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
