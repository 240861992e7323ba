package com.dranefen.earpick.ui.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPoolAdapter;
import com.dranefen.earpick.media.MediaStoreUtils;
import com.dranefen.earpick.net.CMDResponseBean;
import com.dranefen.earpick.net.UDPUtils;
import com.dranefen.earpick.utils.CloseUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * The device link of the live camera screen: polls the device, reads its camera stream and sends
 * its commands. Polling and commands share one thread, so no two of them use the UDP socket at
 * once.
 */
public class OperateViewModel extends ViewModel {
    private static final String TAG = "OperateViewModel";
    private static final int CAMERA_PORT = 8080;
    private static final int MAX_FAILURES = 5;

    private final MutableLiveData<CMDResponseBean> deviceData = new MutableLiveData<>();
    private final MutableLiveData<Bitmap> cameraData = new MutableLiveData<>();
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final BitmapCache bitmapCache = new BitmapCache();
    private final BitmapPoolAdapter bitmapPool = new BitmapPoolAdapter();

    private ScheduledFuture<?> polling;
    private int failures = 0;
    private boolean motorClockwise = false;
    private volatile boolean cameraOpen = false;
    private volatile HttpURLConnection cameraConnection;
    /**
     * The angle bar's progress - 180, so 0 (the bar's middle) leaves the picture unturned.
     */
    private volatile int userCorrectsAngle = 0;
    private volatile float userCorrectsScale = 1.0F;

    public LiveData<CMDResponseBean> getDeviceData() {
        return deviceData;
    }

    public LiveData<Bitmap> getCameraData() {
        return cameraData;
    }

    /**
     * Polls every 200 ms until stopUpdateDeviceInfo; a second call while polling does nothing.
     */
    public synchronized void updateDeviceInfo() {
        if (polling != null) {
            return;
        }
        failures = 0;
        polling = executor.scheduleWithFixedDelay(this::pollDevice, 0, 200, TimeUnit.MILLISECONDS);
    }

    public synchronized void stopUpdateDeviceInfo() {
        if (polling != null) {
            polling.cancel(false);
            polling = null;
        }
    }

    private void pollDevice() {
        if (UDPUtils.getInstance().obtainDeviceInfo() && UDPUtils.getInstance().obtainGSensor()) {
            failures = 0;
        } else if (++failures >= MAX_FAILURES) {
            // The device is gone: the cleared handshake sends the screen home.
            UDPUtils.getInstance().release();
            CMDResponseBean.getInstance().cleanAll();
        }
        deviceData.postValue(CMDResponseBean.getInstance());
    }

    public void setUserCorrectsAngle(int angle) {
        userCorrectsAngle = angle;
    }

    public void setUserCorrectsScale(float scale) {
        userCorrectsScale = scale;
    }

    public void setLight(int level) {
        executor.execute(() -> {
            try {
                UDPUtils.getInstance().setLight(level);
            } catch (IOException e) {
                Log.w(TAG, "setLight: ", e);
            }
        });
    }

    /**
     * Each call turns the motor the other way, clockwise first, on devices that have one.
     */
    public void reverseMotor() {
        motorClockwise = !motorClockwise;
        final boolean clockwise = motorClockwise;
        executor.execute(() -> {
            if (!CMDResponseBean.getInstance().supportMotor()) {
                Log.w(TAG, "reverseMotor: the device has no motor");
                return;
            }
            try {
                if (clockwise) {
                    UDPUtils.getInstance().cwMotor();
                } else {
                    UDPUtils.getInstance().ccwMotor();
                }
            } catch (IOException e) {
                Log.w(TAG, "reverseMotor: ", e);
            }
        });
    }

    public void takePhoto(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            Log.w(TAG, "takePhoto: no frame yet");
            return;
        }
        executor.execute(() -> MediaStoreUtils.saveImage(context, bitmap));
    }

    /**
     * Reads the device's motion-JPEG stream until closeVideo, posting each frame turned and
     * cropped round. Blocks, so it runs on a worker thread.
     */
    public void openCamera() {
        cameraOpen = true;
        InputStream in = null;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL("http://" + UDPUtils.ADDRESS + ":" + CAMERA_PORT + "/").openConnection();
            connection.setConnectTimeout(UDPUtils.TIME_OUT);
            cameraConnection = connection;
            in = new BufferedInputStream(connection.getInputStream());
            byte[] jpeg;
            while (cameraOpen && (jpeg = readJpeg(in)) != null) {
                Bitmap frame = bitmapCache.decode(jpeg);
                if (frame == null) {
                    continue;
                }
                BitmapBean bean = new BitmapBean();
                bean.bitmap = frame;
                bean.angle = CMDResponseBean.getInstance().getDeltaRotationOfGSensor() + userCorrectsAngle;
                Bitmap turned = turn(bean);
                cameraData.postValue(ScaleTransformationUtils.circleCrop(bitmapPool, turned,
                        turned.getWidth(), turned.getHeight(), userCorrectsScale));
            }
        } catch (IOException e) {
            Log.w(TAG, "openCamera: ", e);
        } finally {
            CloseUtils.close(in);
            if (connection == cameraConnection) {
                closeVideo();
            } else if (connection != null) {
                // A newer call owns the stream now; leave it open.
                connection.disconnect();
            }
        }
    }

    public void closeVideo() {
        cameraOpen = false;
        HttpURLConnection connection = cameraConnection;
        cameraConnection = null;
        if (connection != null) {
            connection.disconnect();
        }
    }

    /**
     * The frame turned about its centre by its angle, on a canvas of the frame's own size.
     */
    private static Bitmap turn(BitmapBean bean) {
        Bitmap turned = Bitmap.createBitmap(bean.bitmap.getWidth(), bean.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(turned);
        canvas.rotate(bean.angle % 360, turned.getWidth() / 2f, turned.getHeight() / 2f);
        canvas.drawBitmap(bean.bitmap, 0, 0, null);
        return turned;
    }

    /**
     * The next JPEG of the stream, from its start marker (FF D8) to its end marker (FF D9); the
     * multipart headers between the parts are skipped. Null at the end of the stream.
     */
    private static byte[] readJpeg(InputStream in) throws IOException {
        int prev = -1;
        int cur;
        while ((cur = in.read()) != -1 && !(prev == 0xFF && cur == 0xD8)) {
            prev = cur;
        }
        if (cur == -1) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xFF);
        out.write(0xD8);
        prev = cur;
        while ((cur = in.read()) != -1) {
            out.write(cur);
            if (prev == 0xFF && cur == 0xD9) {
                return out.toByteArray();
            }
            prev = cur;
        }
        return null;
    }

    @Override
    protected void onCleared() {
        stopUpdateDeviceInfo();
        closeVideo();
        executor.shutdown();
    }
}
