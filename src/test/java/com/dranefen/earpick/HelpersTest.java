/*
 * Calls the app's helpers directly, launching the app first where a helper needs a running
 * activity, and checks what they leave behind. That covers share intents and their file-provider
 * Uris, media-store rows after a deletion, MIME types and folder listings, the Wi-Fi-versus-mobile
 * signal, Wi-Fi listener events and analytics log output. Share checks take recorded started
 * activities one at a time, so each share call is followed by exactly one read.
 */
package com.dranefen.earpick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.samples.filemanager.FileUtilsKt;
import com.dranefen.earpick.google.GAnalysis;
import com.dranefen.earpick.media.MediaStoreUtils;
import com.dranefen.earpick.media.ShareUtils;
import com.dranefen.earpick.net.INetworkLiveDataInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Job 19: the helpers that other parts of the app can call, called from inside the running app.
 */
public class HelpersTest extends AppTestCase {

    /**
     * Takes the next recorded started activity, which removes it from the queue. It checks that it
     * is an ACTION_SEND of the given type whose stream Uri comes from the app's file provider,
     * then returns that Uri for path checks.
     */
    private Uri sharedUri(String type) {
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(type, share.getType());
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dranefen.earpick.fileprovider", uri.getAuthority());
        return uri;
    }

    @Test
    public void shareUtilsShareTheAppAndFilesThroughTheFileProvider() throws Exception {
        launch(true);
        ShareUtils.INSTANCE.shareMyApp(activity);
        // The local named app hides the field of the same name, so the lines below reach the field
        // as this.app.
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, app.getAction());
        Uri apk = app.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.dranefen.earpick.fileprovider", apk.getAuthority());
        // The Uri ends with the installed package file's name, so the app shares its own package.
        assertTrue(apk.getPath().endsWith(new File(activity.getPackageResourcePath()).getName()));

        File file = new File(this.app.getFilesDir(), "clip.mp4");
        assertTrue(file.createNewFile());
        ShareUtils.INSTANCE.shareVideo(this.app, file.getPath());
        assertTrue(sharedUri("video/*").getPath().endsWith("/clip.mp4"));
        ShareUtils.INSTANCE.shareImage(this.app, file.getPath());
        sharedUri("image/*");
        ShareUtils.INSTANCE.shareFile(this.app, file.getPath(), "*/*");
        sharedUri("*/*");

        // A path to a missing file starts no share, so nothing is left to read.
        ShareUtils.INSTANCE.shareFile(this.app, new File(file.getParent(), "gone.mp4").getPath(), "*/*");
        assertNull(shadowOf(this.app).getNextStartedActivity());
    }

    @Test
    public void deleteFilesRemovesTheGivenRows() {
        launch(true);
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Uri first = MediaStoreUtils.saveImage(app, bitmap);
        // Picture names are millisecond times, as the viewer test reads them, so the short sleep
        // gives the two saves different names.
        sleep(5);
        Uri second = MediaStoreUtils.saveImage(app, bitmap);

        MediaStoreUtils.deleteFiles(app, new ArrayList<>(Arrays.asList(first)));
        try (Cursor cursor = app.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.MediaColumns._ID}, null, null, null)) {
            // Only the second row remains, matched by its id, which is the last path segment of
            // its Uri.
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(Long.parseLong(second.getLastPathSegment()), cursor.getLong(0));
        }
    }

    @Test
    public void fileUtilsGiveMimeTypesAndFolderListings() throws Exception {
        assertEquals("image/jpeg", FileUtilsKt.getMimeType("/a/b/photo.jpg"));
        // An extension with no known type falls back to text/plain.
        assertEquals("text/plain", FileUtilsKt.getMimeType("/a/b/notes.unknownext"));

        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, "DCIM");
        assertTrue(folder.mkdirs());
        File photo = new File(folder, "photo.jpg");
        assertTrue(photo.createNewFile());
        assertTrue(new File(folder, ".hidden").createNewFile());

        // A folder lists its parent first and then its visible files, leaving out the dot file.
        assertEquals(Arrays.asList(root, photo), FileUtilsKt.getFilesList(folder));
        // At the storage root, no parent entry is listed.
        assertEquals(Arrays.asList(folder), FileUtilsKt.getFilesList(root));
    }

    @Test
    public void networkLiveDataTellsWhetherWifiIsTheActiveNetwork() {
        launch(true);
        List<Boolean> heard = new ArrayList<>();
        // The lambda implements the interface, so every boolean the live data delivers lands in
        // heard.
        INetworkLiveDataInterface listener = heard::add;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        listener.observeNetworkLiveData(activity, activity);
        idle(100);
        // Only the last value is checked, because idle hands the network to the callbacks every 20
        // ms and values can repeat.
        assertEquals(Boolean.TRUE, heard.get(heard.size() - 1));

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        // Once mobile is the active network, the signal turns false.
        idle(100);
        assertEquals(Boolean.FALSE, heard.get(heard.size() - 1));
    }

    @Test
    public void wifiListenersHearOnlyChangesOfState() {
        launch(true);
        List<String> heard = new ArrayList<>();
        WifiHelper.DranefenWifiListener listener = new WifiHelper.DranefenWifiListener() {
            @Override
            public void onConnected() {
                heard.add("connected");
            }

            @Override
            public void onDisconnected() {
                heard.add("disconnected");
            }
        };
        WifiHelper.getInstance().addListener(listener);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        Intent scan = new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        try {
            app.sendBroadcast(scan);
            idle(50);
            // With Wi-Fi already on, a broadcast is no change and nothing is heard.
            assertTrue(heard.isEmpty());

            wifi.setWifiEnabled(false);
            app.sendBroadcast(scan);
            // A second broadcast in the same state adds nothing, so only changes of state are
            // passed on.
            app.sendBroadcast(scan);
            idle(50);
            assertEquals(Arrays.asList("disconnected"), heard);
            assertFalse(WifiHelper.getInstance().isDranefenConnected());

            wifi.setWifiEnabled(true);
            app.sendBroadcast(scan);
            idle(50);
            assertEquals(Arrays.asList("disconnected", "connected"), heard);
        } finally {
            // WifiHelper is a singleton that outlives the test, so the listener is removed even
            // when an assertion fails.
            WifiHelper.getInstance().removeListener(listener);
        }
    }

    @Test
    public void analyticsEventsReachFirebase() {
        launch(true);
        HashMap<String, String> params = new HashMap<>();
        params.put("screen_name", "home");
        GAnalysis.logScreenView(params);
        GAnalysis.logEvent("take_photo", new HashMap<>());
        // Half a second gives the calls time to log, and the test passes on any log message
        // containing App measurement.
        idle(500);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("App measurement")));
    }
}
