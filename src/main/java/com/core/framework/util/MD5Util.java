/*
 * Hashes a string to a 32-character hex MD5 digest.
 */
package com.core.framework.util;

import java.security.MessageDigest;

public class MD5Util {
    /** Lowercase hex MD5 of the UTF-8 bytes of s. */
    public static String getMD5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : d) {
                // The high nibble is written first; & 0xf drops sign extension, so byte 0xA3 (-93)
                // gives "a3".
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            // Missing MD5 or UTF-8 support becomes an unchecked exception.
            throw new IllegalStateException(e);
        }
    }
}
