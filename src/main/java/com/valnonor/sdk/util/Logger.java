/*
 * Writes debug logs under the tag "valnonor"; String.valueOf turns a null message into "null".
 */
package com.valnonor.sdk.util;

import android.util.Log;

public class Logger {

    private static final String TAG = "valnonor";

    public static void msg(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
