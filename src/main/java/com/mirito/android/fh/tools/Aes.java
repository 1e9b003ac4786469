/*
 * Encrypts and decrypts text for the server with one fixed built-in key, using UTF-8 on both
 * sides. encryptAES wraps any failure in a RuntimeException, while decryptAES passes its checked
 * exception on to the caller, so code that decrypts must handle input that cannot be decoded.
 */
package com.mirito.android.fh.tools;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 与服务端约定的 AES 加解密：AES/ECB/PKCS5Padding，16 字节密钥，密文为 Base64(NO_WRAP)
 */
public class Aes {
    private static final String KEY = "fh-shipper-key16";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encryptAES(String content) {
        try {
            // A new Cipher is created on each call because Cipher instances are not thread-safe
            // and hold state between init and doFinal.
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Cipher.init throws unless the key is exactly 16, 24 or 32 bytes in UTF-8.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"));
            // NO_WRAP keeps the Base64 output on one line with no newline characters.
            return Base64.encodeToString(cipher.doFinal(content.getBytes(UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static String decryptAES(String content) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(UTF_8), "AES"));
        // Throws if the input is not valid Base64, if the decoded length is not a multiple of 16,
        // or if the padding check fails.
        return new String(cipher.doFinal(Base64.decode(content, Base64.NO_WRAP)), UTF_8);
    }
}
