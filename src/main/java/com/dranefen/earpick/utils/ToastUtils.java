package com.dranefen.earpick.utils;

import android.widget.Toast;

import com.dranefen.earpick.FApp;

/**
 * Short toasts from the application context, so callers need no Activity.
 */
public class ToastUtils {
    public static void show(int resId) {
        Toast.makeText(FApp.getContext(), resId, Toast.LENGTH_SHORT).show();
    }
}
