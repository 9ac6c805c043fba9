package com.VelriTra.base.utils;

import android.util.Base64;

/** RSA keys and signatures as Base64 text. */
final class KeyCodec {
    private KeyCodec() {
    }

    static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    static String encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }
}
