package com.VelriTra.base.utils;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding with the key's UTF-8 bytes (16, 24 or 32 of them). Text is carried as
 * Base64; a failure gives null.
 */
public final class AesUtils {
    private static final String TAG = "AesUtils";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private AesUtils() {
    }

    public static String encrypt(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        byte[] out = run(Cipher.ENCRYPT_MODE, data.getBytes(UTF_8), key);
        return out == null ? null : Base64.encodeToString(out, Base64.NO_WRAP);
    }

    public static String decrypt(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {
            return decrypt(Base64.decode(data, Base64.DEFAULT), key);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, "decrypt: not Base64", e);
            return null;
        }
    }

    /** Decrypts raw cipher bytes, such as an encrypted file, to text. */
    public static String decrypt(byte[] data, String key) {
        if (data == null || key == null) {
            return null;
        }
        byte[] out = run(Cipher.DECRYPT_MODE, data, key);
        return out == null ? null : new String(out, UTF_8);
    }

    private static byte[] run(int mode, byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes(UTF_8), "AES"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            Logger.error(TAG, "AES mode " + mode + " failed", e);
            return null;
        }
    }
}
