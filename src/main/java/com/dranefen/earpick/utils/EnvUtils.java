package com.dranefen.earpick.utils;

import android.content.Context;
import android.os.Environment;
import android.os.Vibrator;

import java.io.File;

public class EnvUtils {
    private static final long VIBRATE_MILLIS = 50;

    /**
     * A short vibration as feedback for a button press.
     */
    public static void doVibrate(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(VIBRATE_MILLIS);
        }
    }

    /**
     * DCIM/Dranefen/videos on the shared storage, the folder that MediaStoreUtils.scanVideoFile
     * registers, so a recorded file is the one its media-store row points at.
     */
    public static File getAppImageDir() {
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Dranefen/videos");
        dir.mkdirs();
        return dir;
    }
}
