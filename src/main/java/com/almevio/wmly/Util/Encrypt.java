package com.almevio.wmly.Util;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * The encoding of request and reply bodies between the SDK and its server: Base64 of the UTF-8
 * text, on one line.
 */
public class Encrypt {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String data) {
        return Base64.encodeToString(data.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String data) {
        return new String(Base64.decode(data, Base64.NO_WRAP), UTF_8);
    }
}
