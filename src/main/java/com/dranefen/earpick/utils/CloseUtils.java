package com.dranefen.earpick.utils;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

public class CloseUtils {
    private static final String TAG = "CloseUtils";

    /**
     * Closes quietly: null is ignored and a failure is only logged.
     */
    public static void close(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            Log.w(TAG, "close: ", e);
        }
    }
}
