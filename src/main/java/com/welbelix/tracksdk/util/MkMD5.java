/*
 * Computes the MD5 digest of a string's UTF-8 bytes and returns it as hex text.
 */
package com.welbelix.tracksdk.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5工具类
 */
public class MkMD5 {

    /**
     * 字符串（UTF-8）的MD5，32位小写十六进制
     */
    public static String stringToMD5(String string) {
        try {
            byte[] hash = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                // b & 0xff gives a value from 0 to 255, and %02x pads it to two digits. So 0x0a
                // prints as "0a", and the 16 digest bytes always give 32 characters.
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            CommonLog.e(e.getMessage(), e);
            return "";
        }
    }
}
