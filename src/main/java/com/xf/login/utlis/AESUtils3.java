/*
 * Encrypts and decrypts short strings with AES-128 in CBC mode. The key is derived from a fixed
 * seed, and every encryption uses a fresh random IV that is stored in front of the ciphertext.
 * encrypt raises IllegalStateException on any failure, while decrypt returns an empty string
 * instead of throwing.
 */
package com.xf.login.utlis;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密（AES/CBC/PKCS5Padding），用于保护设备标识文件。
 * 密文为一行Base64：随机IV(16字节) + 密文；文件在卸载重装后仍要能读回，所以密钥固定。
 */
public class AESUtils3 {
    private static final String KEY_SEED = "XfGameUserData|device-uin";

    private static SecretKeySpec key() throws Exception {
        // SHA-256 of the seed gives 32 bytes; only the first 16 are used, which makes an AES-128
        // key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    public static String encrypt(String data) {
        try {
            byte[] iv = new byte[16];
            // A new random IV each time means the same input encrypts to different text on every
            // call.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
            byte[] enc = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
            // Layout is IV then ciphertext; for example, a 10-byte input pads to 16 bytes of
            // ciphertext, giving 32 bytes and 44 Base64 characters.
            byte[] out = new byte[iv.length + enc.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(enc, 0, out, iv.length, enc.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // 空内容或无法解密（文件被改动）时返回""，调用方会重新生成
    public static String decrypt(String data) {
        if (data == null || data.isEmpty()) {
            return "";
        }
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The first 16 bytes are read back as the IV; input shorter than that, a bad Base64
            // string or wrong padding all throw inside the try and end up as an empty result.
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, 16));
            return new String(cipher.doFinal(in, 16, in.length - 16), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
