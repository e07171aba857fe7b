/*
 * Holds the custom permission string for JPush messages.
 */
package com.caltevel.haiyuehui;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.caltevel.haiyuehui.permission.JPUSH_MESSAGE";
    }
}
