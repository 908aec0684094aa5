/*
 * Holds the two string codecs shared with the SSO server. encodeMix and decodeMix undo each other
 * because both run the same XOR step, with UTF-8 and Base64 applied in opposite orders.
 */
package com.github.zenmenix.sso.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与 SSO 服务端共用的编码：
 * mix - utf8 字节与 key 的字节循环异或，再 Base64；
 * AES - key 的 SHA-256 前 16 字节作密钥，AES/ECB/PKCS5Padding，Base64 文本。
 */
public class SecretUtil {

    private SecretUtil() {
    }

    public static String encodeMix(String value, String key) {
        return Base64.getEncoder().encodeToString(mix(value.getBytes(StandardCharsets.UTF_8), key));
    }

    public static String decodeMix(String value, String key) {
        return new String(mix(Base64.getDecoder().decode(value), key), StandardCharsets.UTF_8);
    }

    /**
     * A value that is not AES of that key throws IllegalArgumentException.
     */
    public static String decodeAES(String value, String key) {
        try {
            // Hashing the key means a key of any length gives a 16-byte, 128-bit AES key once the
            // digest is cut.
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"));
            return new String(cipher.doFinal(Base64.getDecoder().decode(value)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalArgumentException("not AES of this key", e);
        }
    }

    /**
     * XOR with a repeating key is its own inverse. With key "7", one byte long, every data byte is
     * XORed with that same byte. An empty key makes i % 0 throw ArithmeticException for any
     * non-empty data.
     */
    private static byte[] mix(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ k[i % k.length]);
        }
        return out;
    }

}
