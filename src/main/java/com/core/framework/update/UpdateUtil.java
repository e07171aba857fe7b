/*
 * Plain data holder for a remote update description: version codes, download link, text, minimum
 * system version and whether updating is mandatory.
 */
package com.core.framework.update;

public class UpdateUtil {
    public static class ZheUpdateEntity {
        public String description;
        public String downloadUrl;
        public int remoteVersionCode;
        public int remoteMinVersionCode;
        public boolean mustUpdate;
        public String minSystemVersion;
        public String appName;
    }
}
