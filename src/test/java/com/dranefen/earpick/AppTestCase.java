package com.dranefen.earpick;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.Navigation;

import com.dranefen.earpick.net.CMDResponseBean;
import com.dranefen.earpick.net.UDPUtils;
import com.dranefen.earpick.ui.operate.OperateFragment;
import com.dranefen.earpick.ui.operate.OperateViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetwork;

import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import earpick.stubs.DeviceStandIn;
import earpick.stubs.OwnerMediaProvider;

/**
 * Plays the phone's part around the app: the permissions granted at install, Wi-Fi up with its
 * network handed to the app's callbacks, the media store, and the device stand-in when a test
 * starts it. The app's singletons outlive a test, so each test starts from a cleared device state.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestCase {
    protected Application app;
    protected DeviceStandIn device;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void setUpPhone() {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.CHANGE_NETWORK_STATE, Manifest.permission.INTERNET, Manifest.permission.VIBRATE);
        OwnerMediaProvider.register();
        CMDResponseBean.getInstance().cleanAll();
        UDPUtils.getInstance().release();
    }

    @After
    public void tearDownPhone() {
        if (device != null) {
            device.stop();
        }
        if (controller != null) {
            controller.pause().stop().destroy();
            idle(300);
        }
    }

    protected void startDevice() throws Exception {
        device = new DeviceStandIn("127.0.0.1");
        device.start();
    }

    /**
     * Starts the app from its launcher activity. A returning user has agreed to the terms before.
     */
    protected MainActivity launch(boolean returningUser) {
        if (returningUser) {
            app.getSharedPreferences("PermissionsCheckDialog", Context.MODE_PRIVATE).edit().putBoolean("user_agree", true).commit();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle(100);
        return activity;
    }

    /**
     * Lets the app run for about ms milliseconds, handing the Wi-Fi network to every network
     * callback it has registered, as the phone does.
     */
    protected void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (ConnectivityManager.NetworkCallback callback : new ArrayList<>(shadowOf(cm).getNetworkCallbacks())) {
                callback.onAvailable(ShadowNetwork.newInstance(100));
            }
            // The app's clock keeps pace with the real one, so its delayed messages come due.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            sleep(20);
        } while (System.currentTimeMillis() < end);
    }

    /**
     * Idles until the condition holds, failing after timeoutMs.
     */
    protected void await(String what, long timeoutMs, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle(50);
        }
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    protected void awaitConnected() {
        await("the connected card", 10_000, () -> view(R.id.btn_connected).getVisibility() == View.VISIBLE);
    }

    /**
     * The device is on, the app shows its connected card, and the user taps it.
     */
    protected void openOperate() throws Exception {
        startDevice();
        launch(true);
        awaitConnected();
        click(R.id.btn_connected);
        assertEquals(R.id.nav_operate, destination());
        await("a camera frame", 10_000, () -> frame() != null);
    }

    /**
     * The operate screen's latest camera frame.
     */
    protected Bitmap frame() {
        return new ViewModelProvider((OperateFragment) currentFragment()).get(OperateViewModel.class).getCameraData().getValue();
    }

    protected int destination() {
        return Navigation.findNavController(activity, R.id.nav_host_fragment).getCurrentDestination().getId();
    }

    protected Fragment currentFragment() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getPrimaryNavigationFragment();
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        idle(50);
    }
}
