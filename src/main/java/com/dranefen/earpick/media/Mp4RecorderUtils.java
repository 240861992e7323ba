/*
 * Records a sequence of bitmaps into an H.264 MP4 file using MediaCodec and MediaMuxer. A caller
 * supplies a bitmap through setNextBitmap, starts with initMp4MediaAndStartRecorder and ends with
 * stopRecorder. In between, a background thread converts the current bitmap to YUV420 once per
 * frame period, queues it to the encoder and drains encoded samples into the muxer. The muxer
 * starts only once the encoder reports its output format. After the end-of-stream buffer is
 * drained, the thread posts a message to a main-looper handler, which stops and releases the codec
 * and muxer and clears the bitmap.
 */
package com.dranefen.earpick.media;

import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.dranefen.earpick.FApp;
import com.dranefen.earpick.utils.EnvUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Fields are shared between the caller's thread, the recording thread and the main thread.
 * isRunning and isEnd are volatile, so a write on one thread is seen by the others.
 */
public class Mp4RecorderUtils {
    private static final String TAG = "VideoRecord-Mp4Utils";
    /**
     * Frames per second. It is used for the encoder format, the presentation times and the pacing
     * of the recording loop.
     */
    private static final int FRAME_RATE = 15;

    private MediaCodec mediaCodec;
    private MediaMuxer mediaMuxer;
    /**
     * Track index returned by addTrack when the encoder's output format arrives; each sample is
     * written to it.
     */
    private int mTrackIndex;
    /**
     * True from mediaMuxer.start in drainEncoder until release. It gates both sample writes and
     * MediaMuxer.stop.
     */
    private boolean mMuxerStarted;

    private File videoFile;

    /**
     * True from startRecorder until the end-of-stream buffer has been drained. The loop runs only
     * while it holds.
     */
    private volatile boolean isRunning;
    /**
     * Set by stopRecorder. The loop checks it each time it gets an input buffer, and then queues
     * end of stream instead of a frame.
     */
    private volatile boolean isEnd = false;
    /**
     * Start time in elapsed-realtime milliseconds and the base for frame pacing. It is -1 when no
     * recording is running.
     */
    private long recordStartTime = -1;

    /**
     * The loop re-reads this field for every frame, so the bitmap set here is the one encoded
     * next. The encoder's size is fixed from the bitmap present at start.
     */
    public void setNextBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Also the loop's stop condition, because releaseMediaInner sets it to null.
     */
    private Bitmap bitmap;

    /**
     * Names the file by the current millisecond time inside the app image directory and passes it
     * to MediaStoreUtils.scanVideoFile before returning it.
     */
    private File newVideoFile() {
        File folder = EnvUtils.getAppImageDir();
        File videoFile = new File(folder, System.currentTimeMillis() + ".mp4");
        MediaStoreUtils.scanVideoFile(FApp.getContext(), videoFile);
        return videoFile;
    }

    /**
     * Returns false if a recording is running or if the encoder or muxer cannot be created.
     * setNextBitmap must already have supplied a bitmap, because its width and height size the
     * encoder format.
     */
    public boolean initMp4MediaAndStartRecorder() {
        if(isRunning){
            Log.e(TAG, "initMp4MediaAndStartRecorder already recorder.");
            return false;
        }
        if (handler.hasMessages(MSG_RELEASE_MEDIA)) {
            // The previous recording's release is still queued: it runs now, before this
            // recording's codec and muxer take the fields it frees.
            handler.removeMessages(MSG_RELEASE_MEDIA);
            // releaseMediaInner sets bitmap to null, so the bitmap is kept across the call and put
            // back. Without this, the format below would have no size to read.
            Bitmap next = bitmap;
            releaseMediaInner();
            bitmap = next;
        }
        videoFile = newVideoFile();
        Log.e(TAG, "initMp4File Video path: " + videoFile.exists());
        // A failure to create the file is only logged; the muxer below still opens the path.
        if (!videoFile.exists()) {
            try {
                Log.e(TAG, "initMp4File:success "+ videoFile.createNewFile());
            } catch (IOException e) {
                Log.e(TAG, "initMp4File: ", e);
            }
        }
        Log.e(TAG, "initMp4File Video path: " + videoFile.getAbsolutePath());
        Log.e(TAG, "initMp4File Video path: " + videoFile.exists());
        String outputPath = videoFile.getAbsolutePath();
        try {
            mediaCodec = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
            mediaMuxer = new MediaMuxer(outputPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
        } catch (IOException e) {
            Log.e(TAG, "initMp4File: ", e);
            return false;
        }

        //创建MediaFormat
        MediaFormat   mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,bitmap.getWidth(),bitmap.getHeight());
        //设置为YUV格式
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,getColorFormat());
        // Bit rate in bits per second.
        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE,
                3000000);
        //帧速率
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE,FRAME_RATE);
        // One key frame per second, which is every 15 frames at FRAME_RATE.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL,1);

        mediaFormat.setString("description","Dranefen");
        mediaFormat.setInteger("is_pending", 0);

        //配置编码器
        mediaCodec.configure(mediaFormat,null,null,MediaCodec.CONFIGURE_FLAG_ENCODE);
        //启动编码器
        mediaCodec.start();
        Log.d(TAG, "initMp4File: -> "+ "recorder");
        // The codec is configured and started first, because the thread dequeues input buffers
        // from it at once.
        startRecorder();
        return true;
    }

    private void startRecorder() {
        // Set before the thread starts, so the caller's timer sees the recording at once.
        isRunning  = true;
        // Cleared so that a stop request from an earlier recording does not end this one at its
        // first buffer.
        isEnd = false;
        recordStartTime= SystemClock.elapsedRealtime();
        // The recording loop. It makes every codec and muxer call until it posts the release.
        Thread thread = new Thread(() -> {
            // Drops any release still queued, so it cannot free the codec and muxer this loop is
            // using.
            handler.removeMessages(MSG_RELEASE_MEDIA);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Count of buffers queued so far. It gives each frame's presentation time and its
            // pacing deadline.
            long duration = 0;
            // Microseconds, as dequeueInputBuffer takes them, so each wait lasts at most 10 ms.
            int timeout = 10000;
            // Ends when isRunning is cleared after end of stream, or when releaseMediaInner has
            // cleared the bitmap.
            while (isRunning && bitmap != null) {
                int index = mediaCodec.dequeueInputBuffer(timeout);
                if (index >= 0) {
                    long pts = computePresentationTime(duration);
                    if (isEnd) {
                        mediaCodec.queueInputBuffer(
                                index,
                                0,
                                0,
                                pts,MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        // With endOfStream true, the drain keeps polling until the encoder emits
                        // its end-of-stream buffer, so encoded frames reach the muxer before the
                        // release.
                        drainEncoder(true,bufferInfo);
                        isRunning = false;
                        recordStartTime= -1;
                        // The release runs on the main thread through the handler, after this loop
                        // is done with the codec.
                        handler.sendEmptyMessage(MSG_RELEASE_MEDIA);
                    } else {
                        // The whole bitmap is converted each frame into the YUV layout the encoder
                        // was configured with.
                        byte[] input = getNV12(View.MeasureSpec.getSize(bitmap.getWidth()),
                                View.MeasureSpec.getSize(bitmap.getHeight()), bitmap);
                        ByteBuffer buffer;
                        try {
                            buffer = mediaCodec.getInputBuffer(index);
                        } catch (Exception e) {
                            Log.w(TAG, "startRecorder getInputBuffer ", e);
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException interruptedException) {
                            }
                            // Skips the frame without advancing duration, so the next attempt
                            // reuses the same presentation time.
                            continue;
                        }
                        // Resets the position to 0 so the frame starts at the buffer start, which
                        // matches offset 0 in queueInputBuffer.
                        buffer.clear();
                        buffer.put(input);
                        mediaCodec.queueInputBuffer(index, 0, input.length, pts, 0);
                        // A non-blocking drain: it returns as soon as the encoder has no output
                        // ready.
                        drainEncoder(false,bufferInfo);
                    }
                    duration ++;
                    // Paced to the frame rate, so the video plays as long as the recording took.
                    long wait = recordStartTime + duration * 1000 / FRAME_RATE - SystemClock.elapsedRealtime();
                    try {
                        Thread.sleep(Math.max(0, wait));
                    } catch (InterruptedException e) {
                    }
                } else {
                    try {
                        // No input buffer was free within the timeout. It waits before retrying
                        // and does not advance duration.
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                    }
                }
            }

        });
        thread.start();
    }

    /**
     * Only raises the flag and returns at once. Encoding ends, and the codec is released later,
     * when the loop gets its next input buffer.
     */
    public void stopRecorder(){
        isEnd = true;
    }

    /**
     * Bound to the main looper, so releases posted by the recording loop run on the main thread.
     */
    private  final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_RELEASE_MEDIA) {
                releaseMediaInner();
            }
        }
    };

    private static final int MSG_RELEASE_MEDIA = 1;

    /**
     * Frees the codec and muxer and nulls them, so a second call skips both. Nulling the bitmap
     * also ends a loop that is still running.
     */
    private void releaseMediaInner( ) {
        bitmap = null;
        if(mediaCodec!= null){
            mediaCodec.stop();
            mediaCodec.release();
            mediaCodec = null;
        }
        if(mediaMuxer != null){
            try {
                // MediaMuxer.stop throws on a muxer that never started, so the started flag gates
                // stop. Release runs either way, so the file is closed.
                if (mMuxerStarted) {
                    mediaMuxer.stop();
                }
            }catch (Exception e){
                Log.w(TAG, "stop: ", e);
            }
            mediaMuxer.release();
            mMuxerStarted = false;
            mediaMuxer = null;

        }
    }

    /**
     * Pulls available output buffers from the encoder and writes them to the muxer. With
     * endOfStream false it stops at the first try-again status; with true it polls until a buffer
     * flagged end of stream arrives. Any exception is caught and logged at the end, so a failure
     * ends this drain but not the recording loop.
     */
    private void drainEncoder(boolean endOfStream,MediaCodec.BufferInfo bufferInfo) {
        try {


        final int TIMEOUT_USEC = 10000;
        ByteBuffer[] encoderOutputBuffers = null;
          // On API 21 and lower, output buffers are read from this array; later levels use
          // getOutputBuffer per index.
          if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                encoderOutputBuffers = mediaCodec.getOutputBuffers();
            }
        // The end of stream travels in the last queued input buffer: signalEndOfInputStream is
        // only for surface input, and throws here.

        while (true) {
            int encoderStatus = mediaCodec.dequeueOutputBuffer(bufferInfo, TIMEOUT_USEC);
            // With endOfStream true, this branch falls through and polls again, waiting up to 10
            // ms each time.
            if (encoderStatus == MediaCodec.INFO_TRY_AGAIN_LATER) {
                // no output available yet
                if (!endOfStream) {
                    break;      // out of while
                } else {
                    Log.i(TAG, "drainEncoder: no output available, spinning to await EOS");
                }
            } else if (encoderStatus == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                // should happen before receiving buffers, and should only happen once
                if (mMuxerStarted) {
                    // The muxer accepts tracks only before start, so a second format change cannot
                    // be handled.
                    throw new RuntimeException("format changed twice");
                }
                // The output format carries the codec config data, so the track can be added and
                // the muxer started before the first sample.
                MediaFormat newFormat = mediaCodec.getOutputFormat();
                // now that we have the output format, start the muxer
                mTrackIndex = mediaMuxer.addTrack(newFormat);
                mediaMuxer.start();
                mMuxerStarted = true;
            } else if (encoderStatus < 0) {
                Log.i(TAG, "drainEncoder: unexpected result from encoder.dequeueOutputBuffer: " + encoderStatus);
                // let's ignore it
            } else {
                ByteBuffer encodedData;
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
                    encodedData = encoderOutputBuffers[encoderStatus];
                } else {
                    encodedData = mediaCodec.getOutputBuffer(encoderStatus);
                }
                if (encodedData == null) {
                    throw new RuntimeException("encoderOutputBuffer " + encoderStatus +
                            " was null");
                }

                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    // The codec config data was pulled out and fed to the muxer when we got
                    // the INFO_OUTPUT_FORMAT_CHANGED status.  Ignore it.
                    bufferInfo.size = 0;
                }

                // Zero-size buffers, including config buffers zeroed above, are released without
                // being written.
                if (bufferInfo.size != 0) {
                    if (!mMuxerStarted) {
                        throw new RuntimeException("muxer hasn't started");
                    }
                    // adjust the ByteBuffer values to match BufferInfo
                    encodedData.position(bufferInfo.offset);
                    encodedData.limit(bufferInfo.offset + bufferInfo.size);

                    try {
                        mediaMuxer.writeSampleData(mTrackIndex, encodedData, bufferInfo);
                    } catch (Exception e) {
                        Log.w(TAG, "writeSampleData: ", e);
                    }
                }

                // The buffer goes back to the codec whether or not it was written.
                mediaCodec.releaseOutputBuffer(encoderStatus, false);

                // Besides a try-again status when not at end of stream, this flag is the loop's
                // only normal exit.
                if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    if (!endOfStream) {
                        Log.w(TAG, "drainEncoder: reached end of stream unexpectedly");
                    } else {
                        Log.w(TAG, "drainEncoder: end of stream reached");
                    }
                    break;      // out of while
                }
            }
        }
        }catch (Exception e){
            Log.w(TAG, "drainEncoder: ",e );
        }
    }

    /**
     * duration is the zero-based frame index, so timestamps rise by about 66667 microseconds per
     * frame.
     */
    private long computePresentationTime(long duration) {
        int offsetMicros = 132;
        // The result is in microseconds at 15 frames per second, plus a fixed 132. For
        // example, frame 30 gives 30*1000000/15 + 132 = 2000132.
        return  duration*1000000 / FRAME_RATE + offsetMicros;
    }

    /**
     * Returns the color formats of the first codec, in MediaCodecList order, that is an encoder
     * and lists the AVC MIME type. The outer loop stops as soon as codecInfo is set.
     */
    private int[] getEncoderColorFormats() {
        int numCodecs = MediaCodecList.getCodecCount();
        MediaCodecInfo codecInfo = null;
        for (int i = 0; i < numCodecs && codecInfo == null; i++) {
            MediaCodecInfo info = MediaCodecList.getCodecInfoAt(i);
            if (!info.isEncoder()) {
                continue;
            }
            boolean isFound = false;
            String[] types = info.getSupportedTypes();
            for (int j = 0; j < types.length && !isFound; j++) {
                if (types[j].equals(MediaFormat.MIMETYPE_VIDEO_AVC)) {
                    isFound = true;
                }
            }
            if (isFound) {
                codecInfo = info;
            }
        }
        Log.i(TAG, "getEncoderColorFormats: found" + codecInfo.getName() + "supporting " + MediaFormat.MIMETYPE_VIDEO_AVC);
        // Color formats the encoder supports for AVC
        MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(MediaFormat.MIMETYPE_VIDEO_AVC);
        return capabilities.colorFormats;
    }

    /**
     * Picks the first of the four YUV420 planar or semi-planar formats in the encoder's list, and
     * falls back to semi-planar if none is listed. It is called for the encoder format and again
     * for every frame in getNV12, so the two agree.
     */
    private int getColorFormat() {
        int matchedColorFormat = 0;
        int[] list = getEncoderColorFormats();
        // take the first YUV420 format the encoder lists
        for (int i = 0; i < list.length; i++) {
            int format = list[i];
            if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                    || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar
                    || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                    || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
                matchedColorFormat = format;
                break;
            }
        }
        // The color format constants are positive, so a value still at 0 means no format matched.
        if (matchedColorFormat <= 0) {
            matchedColorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        }
        return matchedColorFormat;


    }

    /**
     * Builds one frame: it reads the bitmap pixels as ARGB ints and fills a YUV420 array in the
     * chosen layout.
     */
    private byte[] getNV12(int inputWidth, int inputHeight, Bitmap scaledBitmap) {
        int[] argb = new int[inputWidth * inputHeight];
        scaledBitmap.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
        // A full-size Y plane plus U and V at a quarter size each. For example, 640x480 gives
        // 307200 + 76800 + 76800 = 460800 bytes.
        byte[] yuv = new byte[inputWidth * inputHeight * 3 / 2];
        int format = getColorFormat();
        // The packed variants lay the planes out the same. Any other format returns the array as
        // allocated.
        if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar
                || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedPlanar) {
            encodeYUV420P(yuv, argb, inputWidth, inputHeight);
        } else if (format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar
                || format == MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420PackedSemiPlanar) {
            encodeYUV420SP(yuv, argb, inputWidth, inputHeight);
        }
        return yuv;
    }

    /**
     * Writes Y for every pixel, then U and V into separate planes. It uses integer BT.601
     * coefficients with a +128 rounding term; white (255,255,255) gives Y = ((220*255+128)>>8)+16
     * = 235 and U = V = 128.
     */
    private void encodeYUV420P(byte[] yuv420sp, int[] argb, int width, int height) {
        int frameSize = width * height;
        int u, v, y1;
        // U plane follows Y, V plane follows U
        int uIndex = frameSize;
        int vIndex = frameSize + frameSize / 4;
        int i = 0, k = 0;
        for (int j = 0; j < height; j++) {
            for (int m = 0; m < width; m++) {
                int R = (argb[k] & 0xff0000) >> 16;
                int g = (argb[k] & 0xff00) >> 8;
                int b = (argb[k] & 0xff) >> 0;
                y1 = ((66 * R + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * R - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * R - 94 * g - 18 * b + 128) >> 8) + 128;
                // Each value is clamped to 0..255 before the byte cast.
                yuv420sp[i++] = (byte) (y1 < 0 ? 0 : (y1 > 255 ? 255 : y1));
                // Chroma is written only where row j and the running pixel index k are both even.
                // When the width is even, that gives one U and V sample per 2x2 block.
                if (j % 2 == 0 && k % 2 == 0) {
                    yuv420sp[uIndex++] = (byte) (u < 0 ? 0 : (u > 255 ? 255 : u));
                    yuv420sp[vIndex++] = (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
                }
                k++;
            }
        }
    }

    /**
     * The same conversion as encodeYUV420P, but U and V are interleaved, U first, into one plane
     * after Y.
     */
    private void encodeYUV420SP(byte[] yuv420sp, int[] argb, int width, int height) {
        int frameSize = width * height;
        int u, v, y1;
        int i = 0, k = 0;
        for (int j = 0; j < height; j++) {
            for (int m = 0; m < width; m++) {
                int R = (argb[k] & 0xff0000) >> 16;
                int g = (argb[k] & 0xff00) >> 8;
                int b = (argb[k] & 0xff) >> 0;
                y1 = ((66 * R + 129 * g + 25 * b + 128) >> 8) + 16;
                u = ((-38 * R - 74 * g + 112 * b + 128) >> 8) + 128;
                v = ((112 * R - 94 * g - 18 * b + 128) >> 8) + 128;
                yuv420sp[i++] = (byte) (y1 < 0 ? 0 : (y1 > 255 ? 255 : y1));
                if (j % 2 == 0 && k % 2 == 0) {
                    // frameSize doubles as the write cursor into the chroma plane. It starts right
                    // after Y and advances two bytes per sample.
                    yuv420sp[frameSize++] = (byte) (u < 0 ? 0 : (u > 255 ? 255 : u));
                    yuv420sp[frameSize++] = (byte) (v < 0 ? 0 : (v > 255 ? 255 : v));
                }
                k++;
            }
        }
    }


    /**
     * A volatile read: true from start until end of stream is drained.
     */
    public boolean isRunning() {
        return isRunning;
    }


    /**
     * Milliseconds on the SystemClock.elapsedRealtime base when recording started, or -1 before
     * the first recording and after end of stream.
     */
    public long getRecordStartTime() {
        return recordStartTime;
    }
}
