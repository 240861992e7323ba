package com.dranefen.earpick;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app as the phone would (README: "Start the app"): the device stand-in runs, FApp and
 * MainActivity start, the phone hands over its Wi-Fi network, and after a few seconds the texts
 * on the screen are printed and a screenshot is saved to target/screen.png. Not part of the test
 * run.
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() throws Exception {
        startDevice();
        launch(false);
        idle(Long.getLong("earpick.run.millis", 4000));

        View screen = activity.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(shot);
        screen.draw(canvas);
        System.out.println("Screen texts:");
        printTexts(screen);
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                View dialog = ((DialogFragment) fragment).getDialog().getWindow().getDecorView();
                System.out.println("Dialog texts:");
                printTexts(dialog);
                canvas.drawColor(0x99000000);
                canvas.save();
                canvas.translate((shot.getWidth() - dialog.getWidth()) / 2f, (shot.getHeight() - dialog.getHeight()) / 2f);
                dialog.draw(canvas);
                canvas.restore();
            }
        }
        File file = new File("target/screen.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
