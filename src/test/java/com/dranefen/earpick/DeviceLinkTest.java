/*
 * Drives the app against a DeviceStandIn on the loopback address and checks what reaches the
 * screen and the device. The home card shows battery, charge and versions, camera frames are
 * turned and zoomed, and light and motor settings are sent out. The app also falls back to home
 * when the device or Wi-Fi goes away. Each test sets a public field on the device and then polls
 * views, the latest frame or the device's own fields with await, because the device's answers
 * arrive on the app's own timing.
 */
package com.dranefen.earpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.SeekBar;

import com.dranefen.earpick.net.CMDResponseBean;
import com.dranefen.earpick.ui.operate.MjpegView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.Arrays;

import earpick.stubs.DeviceStandIn;

/**
 * Jobs 3, 5, 6, 9 and 10: the device link, with the device stand-in answering.
 */
public class DeviceLinkTest extends AppTestCase {

    /**
     * A pixel counts as red when its red channel is more than twice its blue one, so (200, 0, 60)
     * qualifies and a grey (100, 100, 100) does not. Using a margin rather than equality keeps the
     * check loose against small colour changes in the frames.
     */
    private static boolean reddish(int pixel) {
        return Color.red(pixel) > 2 * Color.blue(pixel);
    }

    /**
     * This is the mirror of reddish: blue must be more than twice red.
     */
    private static boolean bluish(int pixel) {
        return Color.blue(pixel) > 2 * Color.red(pixel);
    }

    @Test
    public void homeShowsTheDeviceAndFallsBackToNotConnectedWhenItStopsAnswering() throws Exception {
        startDevice();
        device.battery = 7;
        device.hardware = new int[]{2, 5};
        device.software = new int[]{1, 9};
        launch(true);
        awaitConnected();

        assertEquals(View.VISIBLE, view(R.id.power_info_container).getVisibility());
        assertEquals(activity.getString(R.string.power_remaining), text(R.id.power_status));
        // The shown percentage is ten times the device's battery value, so 7 gives 70%.
        assertEquals("70%", text(R.id.power));
        // Each version array is joined with a dot, so {2, 5} reads 2.5.
        assertEquals(activity.getString(R.string.device_version_info, "2.5", "1.9"), text(R.id.device_version_info));

        device.charging = true;
        // Charging swaps only the status label, and the percentage stays at 70%.
        await("charging", 5_000, () -> text(R.id.power_status).equals(activity.getString(R.string.power_charging)));
        assertEquals("70%", text(R.id.power));
        device.charging = false;
        device.battery = 1;
        // A battery value of 1 shows the low-charge text in place of 10%.
        await("low charge", 5_000, () -> text(R.id.power).equals(activity.getString(R.string.low_charge)));

        device.stop();
        // The 30 second limit, far above the others, leaves room for however long the app waits
        // without answers before it drops the device.
        await("not connected", 30_000, () -> view(R.id.btn_not_connected).getVisibility() == View.VISIBLE);
        // The connected card is hidden but keeps its space (INVISIBLE), while the version line is
        // removed (GONE).
        assertEquals(View.INVISIBLE, view(R.id.btn_connected).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.connection_info).getVisibility());
        assertEquals(View.GONE, view(R.id.device_version_info).getVisibility());
    }

    @Test
    public void framesAreTurnedByTheTiltPlusTheAngleBar() throws Exception {
        openOperate();
        // Frames are 240 pixels wide, so x 200 and x 40 sit well inside the right and left halves.
        device.tilt = 90;
        // Turned a quarter clockwise: the picture's red top half is on the right.
        await("a frame turned by the tilt", 10_000, () -> reddish(frame().getPixel(200, 120)) && bluish(frame().getPixel(40, 120)));

        SeekBar angleBar = view(R.id.angle_bar);
        // The bar's neutral point is 180, as the reset shows. Progress 90 therefore adds -90 to
        // the tilt of 90, and the total turn of 0 puts red back on top at (120, 40) and blue below
        // at (120, 200).
        angleBar.setProgress(90);
        await("a frame turned back by the bar", 10_000, () -> reddish(frame().getPixel(120, 40)) && bluish(frame().getPixel(120, 200)));

        // Resetting returns the bar to 180, so only the tilt's quarter turn remains and red goes
        // back to the right.
        click(R.id.btn_angle_reset);
        assertEquals(180, angleBar.getProgress());
        await("the bar's turn undone", 10_000, () -> reddish(frame().getPixel(200, 120)));
    }

    @Test
    public void zoomMagnifiesTheFrameCentre() throws Exception {
        openOperate();
        // The picture is a green square from 60 to 180 on black: the centre (120, 120) is green
        // and x 200 is black.
        BufferedImage picture = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = picture.createGraphics();
        g.setColor(java.awt.Color.GREEN);
        g.fillRect(60, 60, 120, 120);
        g.dispose();
        device.picture = picture;
        await("the unzoomed square", 10_000, () -> Color.green(frame().getPixel(120, 120)) > 60 && Color.green(frame().getPixel(200, 120)) < 30);

        SeekBar zoomBar = view(R.id.zoomBar);
        // The bar is expected to settle on 10 when set to 9.
        zoomBar.setProgress(9);
        assertEquals(10, zoomBar.getProgress());
        // At 2x about the centre, frame x 200 shows picture x 120 + (200 - 120) / 2 = 160, which
        // is inside the square, so it turns green.
        await("the square at 2x", 10_000, () -> Color.green(frame().getPixel(200, 120)) > 60);
    }

    @Test
    public void lightToggleAndBarReachTheDevice() throws Exception {
        openOperate();
        await("the starting light", 5_000, () -> device.light == 1);

        click(R.id.light);
        // Taps cycle the light from the starting 1 to off (0), and then to full (4).
        await("light off", 5_000, () -> device.light == 0);
        assertEquals(activity.getString(R.string.light_off), text(R.id.light));
        click(R.id.light);
        await("light full", 5_000, () -> device.light == 4);

        SeekBar lightBar = view(R.id.lightBar);
        lightBar.setProgress(3);
        // With four levels, bar position 3 reads as 75% and is sent as level 3.
        assertEquals(activity.getString(R.string.light) + "75%", text(R.id.light));
        await("light from the bar", 5_000, () -> device.light == 3);
    }

    @Test
    public void earTowardReversesTheMotorOnlyOnDevicesWithOne() throws Exception {
        openOperate();
        click(R.id.btn_ear_toward);
        // Each tap flips the label and sends one motor command, clockwise first and then
        // counter-clockwise.
        assertEquals(activity.getString(R.string.ear_toward_left), text(R.id.btn_ear_toward));
        click(R.id.btn_ear_toward);
        await("two motor commands", 5_000, () -> device.motorCommands.size() == 2);
        assertEquals(Arrays.asList(DeviceStandIn.MOTOR_CW, DeviceStandIn.MOTOR_CCW), device.motorCommands);

        // Type A1 makes supportMotor false, so once the app has read it, the third tap must send
        // nothing.
        device.type = "A1";
        await("the new type", 5_000, () -> !CMDResponseBean.getInstance().supportMotor());
        click(R.id.btn_ear_toward);
        // Half a second gives a command time to arrive if one were sent, so a count still at 2
        // means none was.
        idle(500);
        assertEquals(2, device.motorCommands.size());
    }

    private static boolean cameraViewThreadAlive() {
        // Looks for a live thread named MjpegViewThread among every thread in the process.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("MjpegViewThread"));
    }

    @Test
    public void operateShowsBatteryAndGoesHomeWhenTheDeviceIsLost() throws Exception {
        openOperate();
        // The surface comes up, as on the phone, and the camera view's render thread starts.
        MjpegView camera = view(R.id.ear_cam2);
        camera.surfaceCreated(camera.getHolder());
        assertTrue(cameraViewThreadAlive());
        device.battery = 6;
        // On this screen a single view holds the status label and the percentage together.
        await("the battery", 5_000, () -> text(R.id.power).equals(activity.getString(R.string.power_remaining) + "60%"));

        device.stop();
        // Losing the device takes this screen home, and the render thread must end with it.
        await("home", 30_000, () -> destination() == R.id.nav_home);
        await("the camera view's thread to end", 5_000, () -> !cameraViewThreadAlive());
    }

    @Test
    public void wifiLostShowsAToastAndGoesHome() throws Exception {
        openOperate();
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi is turned off and then a scan-results broadcast is sent, which is the event
        // WifiHelper reacts to.
        wifi.setWifiEnabled(false);
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        idle(100);

        assertEquals(activity.getString(R.string.dranefen_wifi_off), ShadowToast.getTextOfLatestToast());
        await("home", 10_000, () -> destination() == R.id.nav_home);
        assertTrue(view(R.id.btn_not_connected).getVisibility() == View.VISIBLE);
    }
}
