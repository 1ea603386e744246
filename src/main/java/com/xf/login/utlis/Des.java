/*
 * Holds hex conversion helpers used around the address codec; decrypt and encrypt throw on every
 * call, so any caller has to handle the exception.
 */
package com.xf.login.utlis;

/**
 * 地址加解密。本项目不带密钥与算法：decrypt/encrypt 总是抛出异常，
 * 隐藏的地址因此解不出来，调用方走各自的失败分支。
 */
public class Des {
    public static String psw = "";

    public static byte[] decrypt(byte[] src, String password) throws Exception {
        throw new UnsupportedOperationException("no cipher in this build");
    }

    public static byte[] encrypt(byte[] src, String password) throws Exception {
        throw new UnsupportedOperationException("no cipher in this build");
    }

    public static byte[] hexStringToBytes(String hexString) {
        // Odd-length input drops its last character, since the length is halved with integer
        // division; for example 0aff gives the two bytes 0x0a and 0xff.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hexString.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String printHexString(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte value : b) {
            // Masking with 0xff stops negative bytes from sign-extending, so byte -1 prints as ff,
            // not as ffffffff.
            sb.append(String.format("%02x", value & 0xff));
        }
        return sb.toString();
    }
}
