/*
 * Shows live camera frames from the connected device and turns button and slider input into
 * view-model commands for photos, MP4 recording, light level, zoom scale, angle correction and
 * motor direction. A handler on the main looper runs the timed work: starting and stopping
 * device-info polling, ticking the recording timer, sending delayed light changes and auto-hiding
 * the zoom and light controls. Camera frames arrive through LiveData, and the newest one is kept
 * in bitmapCache. Photos use that frame, and the recorder takes it as its next frame. onResume
 * starts polling and opens the camera, onPause stops both, and onStop ends any recording.
 */
package com.dranefen.earpick.ui.operate;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dranefen.earpick.MainActivity;
import com.dranefen.earpick.R;
import com.dranefen.earpick.WifiHelper;
import com.dranefen.earpick.databinding.FragmentOperateBinding;
import com.dranefen.earpick.media.Mp4RecorderUtils;
import com.dranefen.earpick.net.CMDResponseBean;
import com.dranefen.earpick.utils.EnvUtils;
import com.dranefen.earpick.utils.ToastUtils;

public class OperateFragment extends Fragment {
    private static final String TAG = "OperateFragment";

    /**
     * Passed to earCam2.setDrawingCacheEnabled, so the preview view's drawing cache stays off.
     */
    private static final boolean CIRCLE_DRAWING_CACHE_ENABLED = false;

    /**
     * Each what code below selects one case in the handler; MSG_UPDATE_LIGHT also carries the
     * light level in arg1.
     */
    private static final int MSG_UPDATE_DEVICE_INFO = 1;
    private static final int MSG_STOP_UPDATE_DEVICE_INFO = 2;
    private static final int MSG_UPDATE_RECORDER_TIME = 3;
    private static final int MSG_HIDE_ZOOM_INDICATOR = 4;
    private static final int MSG_UPDATE_LIGHT = 5;
    private static final int MSG_HIDE_LIGHT_BAR = 6;

    private FragmentOperateBinding binding;
    private OperateViewModel viewModel;

    /**
     * Bound to the main looper, so every case runs on the UI thread and may touch binding views
     * directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_DEVICE_INFO:
                    viewModel.updateDeviceInfo();
                    break;
                case MSG_STOP_UPDATE_DEVICE_INFO:
                    viewModel.stopUpdateDeviceInfo();
                    break;
                case MSG_UPDATE_RECORDER_TIME:
                    // The tick re-posts itself every 1000 ms while recording; the first tick after
                    // the recorder stops resets the button and hides the time, which ends the
                    // loop.
                    if (recorderHelper.isRunning()) {
                        binding.btnVideoRecord.setText(R.string.menu_video_recording);
                        binding.recordTime.setVisibility(View.VISIBLE);
                        binding.recordTime.setText(getRecordingTimeText());
                        sendEmptyMessageDelayed(MSG_UPDATE_RECORDER_TIME, 1000);
                    } else {
                        binding.btnVideoRecord.setText(R.string.menu_video_record);
                        binding.recordTime.setVisibility(View.GONE);
                    }
                    break;
                case MSG_HIDE_ZOOM_INDICATOR:
                    binding.btnZoom.setVisibility(View.VISIBLE);
                    binding.zoomIndicator.setVisibility(View.GONE);
                    break;
                case MSG_UPDATE_LIGHT:
                    viewModel.setLight(msg.arg1);
                    break;
                case MSG_HIDE_LIGHT_BAR:
                    binding.lightBar.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }

    };
    private final Mp4RecorderUtils recorderHelper = new Mp4RecorderUtils();
    /**
     * Newest non-null camera frame, or null until the first frame arrives; it is replaced on every
     * frame, never cleared.
     */
    private Bitmap bitmapCache;
    /**
     * Latest angle slider progress; fixUserCorrectsAngle holds the starting progress that is
     * subtracted from it.
     */
    int userCorrectsAngle = 0;
    int fixUserCorrectsAngle = 0;
    private boolean isEarTowardRight = true;
    private boolean isLight = true;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewModel = new ViewModelProvider(this).get(OperateViewModel.class);

        binding = FragmentOperateBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.getRootView().setBackgroundColor(Color.BLACK);

        binding.btnTakePicture.setOnClickListener(v -> {
            // Without storage permission the click returns before vibrating or taking a photo.
            if (!MainActivity.verifyStoragePermissions(getActivity())) {
                Log.w(TAG, "onViewCreated: takePhoto no permission");
                return;
            }

            EnvUtils.doVibrate(getContext());
            viewModel.takePhoto(getContext(), bitmapCache);
        });
        binding.btnGallery.setOnClickListener(v -> {
            if (!MainActivity.verifyStoragePermissions(getActivity())) {
                return;
            }
            ((MainActivity) getActivity()).toGalleryFragment();
        });

        // Fills the power text from the shared response state before any device data has been
        // observed.
        updatePowerInfo();

        viewModel.getDeviceData().observe(getViewLifecycleOwner(), new Observer<CMDResponseBean>() {
            @Override
            public void onChanged(CMDResponseBean data) {
                updatePowerInfo();
                // A null handshake is treated as a lost device: if the activity is a live
                // MainActivity, polling is stopped and video closed through onPause before
                // returning home.
                if (CMDResponseBean.getInstance().getHandshake() == null) {
                    Activity activity = getActivity();
                    if (activity != null && !activity.isFinishing()) {
                        if (activity instanceof MainActivity) {
                            onPause();
                            ((MainActivity) activity).toHomeFragment();
                        }
                    }
                }
            }
        }
        );

        TextView light = view.findViewById(R.id.light);
        light.setOnClickListener(v -> {
            isLight = !isLight;
            EnvUtils.doVibrate(getContext());
            // The toggle sends level 4 for on and 0 for off and changes only the label; lightBar
            // keeps its position.
            if (isLight) {
                viewModel.setLight(4);
                light.setText(R.string.light_on);
            } else {
                viewModel.setLight(0);
                light.setText(R.string.light_off);
            }
        });

        // The slider and the device both start at level 1, so the label and the hardware agree
        // from the start.
        binding.lightBar.setProgress(1);
        viewModel.setLight(1);

        binding.lightBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label shows progress times 25, so progress 2 reads as the light string
                // followed by 50%.
                if (progress > 0) {
                    light.setText(getString(R.string.light) + binding.lightBar.getProgress() * 25 + "%");
                } else {
                    light.setText(getString(R.string.light_off));
                }
                // Each change sends its own MSG_UPDATE_LIGHT 400 ms later, so every step reaches
                // the device in order, while the hide message is pushed back to 3 s after the
                // latest change.
                Message msg = handler.obtainMessage(MSG_UPDATE_LIGHT);
                msg.arg1 = progress;
                handler.sendMessageDelayed(msg, 400);
                handler.removeMessages(MSG_HIDE_LIGHT_BAR);
                handler.sendEmptyMessageDelayed(MSG_HIDE_LIGHT_BAR, 3000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        binding.btnVideoRecord.setOnClickListener(v -> {
            EnvUtils.doVibrate(getContext());
            // Tapping while recording stops and saves; otherwise recording starts from the cached
            // frame.
            if (recorderHelper.isRunning()) {
                ToastUtils.show(R.string.saving_video);
                recorderHelper.stopRecorder();
            } else {
                Bitmap cache = bitmapCache;
                // Recording needs a first frame; without one a toast reports failure and nothing
                // starts.
                if (cache != null) {
                    recorderHelper.setNextBitmap(cache);
                    // The timer loop starts only when the MP4 setup and start succeed.
                    if (recorderHelper.initMp4MediaAndStartRecorder()) {
                        handler.sendEmptyMessage(MSG_UPDATE_RECORDER_TIME);
                    }
                } else {
                    Toast.makeText(requireContext(), R.string.take_video_failed, Toast.LENGTH_SHORT).show();
                }

            }
        });
        view.findViewById(R.id.btn_ear_toward).setOnClickListener(v -> {
            // The flag drives only the label; the motor is reversed on every tap whatever its
            // current state.
            isEarTowardRight = !isEarTowardRight;
            EnvUtils.doVibrate(getContext());
            viewModel.reverseMotor();
            binding.btnEarToward.setText(isEarTowardRight ? R.string.ear_toward_right : R.string.ear_toward_left);
        });




        binding.earCam2.setDrawingCacheEnabled(CIRCLE_DRAWING_CACHE_ENABLED);
        binding.earCam2.setKeepScreenOn(true);


        viewModel.getCameraData().observe(getViewLifecycleOwner(), new Observer<Bitmap>() {
            @Override
            public void onChanged(Bitmap bitmap) {
                // Null frames are skipped, so the preview and bitmapCache keep the last real
                // frame.
                if (bitmap == null) {
                    return;
                }

                bitmapCache = bitmap;

                binding.earCam2.setSource(bitmapCache);

                // While recording, each new frame is handed to the recorder as its next frame.
                if (recorderHelper.isRunning() && bitmapCache != null) {
                    recorderHelper.setNextBitmap(bitmapCache);
                }

            }
        });

        binding.btnZoom.setOnClickListener(v -> {
            showZoomIndicator();
        });
        binding.zoomIndicator.setVisibility(View.GONE);
        binding.zoomBar.setProgress(1);
        binding.zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress snaps to three stops, each mapping to itself: below 4 gives 1 (1.0x), 4
                // to 7 gives 5 (1.5x), 8 and up gives 10 (2.0x). For example, dragging to 6 sets
                // progress 5 and scale 1.5, and the re-entry with 5 maps to 5 again.
                int level = 0;
                float scale = 0;
                if (progress < 4) {
                    level = 1;
                    scale = 1.0F;
                } else if (progress < 8) {
                    level = 5;
                    scale = 1.5F;
                } else {
                    level = 10;
                    scale = 2.0F;
                }

                binding.zoomBar.setProgress(level);
                viewModel.setUserCorrectsScale(scale);

                // Each change keeps the zoom indicator up for 3 s from the latest change; opening
                // it with the button gives 5 s.
                handler.removeMessages(MSG_HIDE_ZOOM_INDICATOR);
                handler.sendEmptyMessageDelayed(MSG_HIDE_ZOOM_INDICATOR, 3000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


        // The offset is the starting progress, so the angle sent is progress - start: 0 at the
        // start and after a reset. With a start of P, progress p sends p - P.
        userCorrectsAngle = binding.angleBar.getProgress();
        fixUserCorrectsAngle = binding.angleBar.getProgress();
        binding.angleBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The view model gets the offset from the starting progress, not the raw progress.
                userCorrectsAngle = progress;
                viewModel.setUserCorrectsAngle(userCorrectsAngle - fixUserCorrectsAngle);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        binding.btnAngleReset.setOnClickListener(v -> {
            // The reset goes through onProgressChanged, so the view model receives 180 minus the
            // starting progress.
            binding.angleBar.setProgress(180);
        });

        // Registered here and removed in onDestroyView, so the listener lives as long as the view.
        WifiHelper.getInstance().addListener(listener);
    }

    private WifiHelper.DranefenWifiListener listener = new WifiHelper.DranefenWifiListener() {
        @Override
        public void onConnected() {

        }

        @Override
        public void onDisconnected() {
            // On Wi-Fi loss, any recording is stopped and the shared device response state is
            // cleared.
            ToastUtils.show(R.string.dranefen_wifi_off);
            if (recorderHelper.isRunning()) {
                recorderHelper.stopRecorder();
            }
            CMDResponseBean.getInstance().cleanAll();
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Polling starts through the handler, and the camera opens on a new thread instead of the
        // UI thread.
        handler.sendEmptyMessage(MSG_UPDATE_DEVICE_INFO);
        new Thread(() -> viewModel.openCamera()).start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops device-info polling and closes the video stream.
        handler.sendEmptyMessage(MSG_STOP_UPDATE_DEVICE_INFO);
        viewModel.closeVideo();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen ends the recording, so it never runs while the fragment is stopped.
        if (recorderHelper.isRunning()) {
            recorderHelper.stopRecorder();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        WifiHelper.getInstance().removeListener(listener);
    }

    /**
     * Formats the time since recording started as MM:SS, with an unpadded hour added once one is
     * reached. For example, 65000 ms gives 01:05 and 3725000 ms gives 1:02:05.
     */
    private String getRecordingTimeText() {
        long mills = SystemClock.elapsedRealtime() - recorderHelper.getRecordStartTime();
        long seconds = (mills / 1000) % 60;
        long minutes = (mills / 1000 / 60) % 60;
        long hours = (mills / 1000 / 60 / 60);
        StringBuilder builder = new StringBuilder();
        if (hours > 0) {
            builder.append(hours).append(":");
        }
        if (minutes < 10) {
            builder.append("0");
        }
        builder.append(minutes).append(":");
        if (seconds < 10) {
            builder.append("0");
        }
        builder.append(seconds);
        return builder.toString();
    }

    private void showZoomIndicator() {
        binding.zoomIndicator.setVisibility(View.VISIBLE);
        binding.btnZoom.setVisibility(View.GONE);
        // Showing the indicator hides the zoom button and restarts the 5 s auto-hide, dropping any
        // earlier hide message.
        handler.removeMessages(MSG_HIDE_ZOOM_INDICATOR);
        handler.sendEmptyMessageDelayed(MSG_HIDE_ZOOM_INDICATOR, 5000);
    }

    /**
     * Reads the shared CMDResponseBean instance. When charging it shows the charging prefix plus
     * the percent; otherwise a power value of 1 or less shows the low-charge text, and anything
     * higher shows the remaining prefix plus the percent.
     */
    private void updatePowerInfo() {
        if (CMDResponseBean.getInstance().isCharging()) {
            binding.power.setText(getString(R.string.power_charging) + CMDResponseBean.getInstance().getRemainingBatteryPercent());
        } else {
            if (CMDResponseBean.getInstance().getPower() <= 1) {
                binding.power.setText(R.string.low_charge);
            } else {
                binding.power.setText(getString(R.string.power_remaining) + CMDResponseBean.getInstance().getRemainingBatteryPercent());
            }
        }
    }
}
