/*
 * Hashes a string's UTF-8 bytes with MD5 and formats the 16-byte result as 32 lowercase hex
 * characters.
 */
package com.xf.login.utlis;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，返回32位小写十六进制
 */
public class MD5Utlis {

    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask keeps negative bytes at two hex digits, for example -1 becomes ff.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
