/*
 * Application subclass that stores itself in a static field so any code can reach a Context, and
 * starts Bugly crash reporting when the process starts.
 */
package com.dranefen.earpick;

import android.app.Application;
import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class FApp extends Application {

    private static FApp sInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;

        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public static Context getContext() {
        // Returns null until onCreate has run.
        return sInstance;
    }
}
