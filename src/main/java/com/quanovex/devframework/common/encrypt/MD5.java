/*
 * Hashes a string's UTF-8 bytes with MD5 and writes the 16-byte digest as 32 lowercase hex digits,
 * two per byte.
 */
package com.quanovex.devframework.common.encrypt;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 摘要
 */
public class MD5 {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * 字符串(UTF-8)的 MD5，32 位小写十六进制；null 返回 null
     */
    public static String md5Hex(String data) {
        if (data == null) {
            return null;
        }
        byte[] digest;
        try {
            digest = MessageDigest.getInstance("MD5").digest(data.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        char[] out = new char[digest.length * 2];
        for (int i = 0; i < digest.length; i++) {
            // The & 0x0f drops sign-extended bits: byte 0xA5 is -91, -91 >> 4 is -6, and -6 & 0x0f
            // is 10, giving 'a'; the low nibble 5 then gives '5'.
            out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
            out[i * 2 + 1] = HEX[digest[i] & 0x0f];
        }
        return new String(out);
    }
}
