package com.welvevio.sszlib.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the values the server sends encrypted, such as the picture captcha text of
 * /base/getCode: Base64 of AES/ECB/PKCS5Padding under the 128-bit key below, UTF-8 text inside.
 * The server encrypts with the same key.
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final byte[] KEY = "sszlib-captcha-k".getBytes(Charset.forName("UTF-8"));

    private static AESUtils instance;

    private AESUtils() {
    }

    public static synchronized AESUtils getInstance() {
        if (instance == null) {
            instance = new AESUtils();
        }
        return instance;
    }

    /**
     * Throws when the value is not Base64 or not encrypted under this key; the callers catch it.
     */
    public String decrypt(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
        byte[] plain = cipher.doFinal(Base64.decode(content, Base64.DEFAULT));
        return new String(plain, Charset.forName("UTF-8"));
    }
}
