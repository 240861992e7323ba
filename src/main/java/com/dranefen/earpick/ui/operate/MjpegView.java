/*
 * Draws the latest bitmap from setSource, stretched over the whole view, on a background thread.
 * setSource stores the bitmap and wakes the thread, which draws one frame and parks again. The
 * surface callbacks only switch drawing on or off, so the thread lives across surface recreation
 * and stops only on detach. lockCanvas and unlockCanvasAndPost run under the view's monitor, which
 * surfaceDestroyed also takes to clear the draw flag.
 */
package com.dranefen.earpick.ui.operate;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.concurrent.locks.LockSupport;

public class MjpegView extends SurfaceView implements SurfaceHolder.Callback {

    private Bitmap source;
    /**
     * Volatile because the render loop rereads it; the loop ends once this no longer refers to the
     * running thread.
     */
    private volatile MjpegViewThread mvThread = null;
    private volatile boolean threadRunning = true;
    private boolean surfaceCreated = false;
    private RectF showRect = new RectF();
    private boolean mDrawFlag = true;

    public MjpegView(Context context) {
        super(context);
        init(context);
    }

    public MjpegView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context ctx) {
        getHolder().addCallback(this);
        setFocusable(true);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mDrawFlag = true;
        surfaceCreated = true;
        // The thread outlives surface recreation, and a new surface only re-enables drawing. After
        // the view was detached, which ends the thread, a new one starts.
        if (mvThread == null) {
            threadRunning = true;
            mvThread = new MjpegViewThread(getHolder(), getContext());
            mvThread.start();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        synchronized (this) {
            mDrawFlag = false;
        }
        surfaceCreated = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    protected void onSizeChanged(int w, int h, int ow, int oh) {

        super.onSizeChanged(w, h, ow, oh);

        // The target rectangle is the whole view, so a 640x480 frame in a 1080x1920 view fills it
        // and its aspect ratio is not kept.
        showRect = new RectF(0f, 0f, w, h);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The render loop stops at its next check of this flag; a loop parked waiting for a frame
        // is woken to check it.
        threadRunning = false;
        LockSupport.unpark(mvThread);
        // Clearing the reference also breaks the mvThread == this check and lets the next
        // surfaceCreated start a fresh thread.
        mvThread = null;
    }

    public void setSource(Bitmap bitmap) {
        this.source = bitmap;
        // With no thread, unpark(null) has no effect; the stored bitmap is drawn as soon as a new
        // thread starts, since its first pass sees a non-null source.
        LockSupport.unpark(mvThread);
    }

    public class MjpegViewThread extends Thread {

        private Canvas canvas = null;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        private final Paint edgePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        private long lastFrameTime = 0;

        public MjpegViewThread(SurfaceHolder holder, Context context) {
            super("MjpegViewThread");
            edgePaint.setStyle(Paint.Style.STROKE);
            edgePaint.setStrokeWidth(10);
        }

        @Override
        public void run() {
            // The loop stops when running is switched off or a newer thread has replaced this one.
            while (threadRunning && mvThread == this) {
                if (surfaceCreated && source != null) { //需要更新画布

                    try {
                        synchronized (MjpegView.this) {
                            // The canvas is locked only while the surface is usable; if the flag
                            // is off, canvas stays null and the frame is skipped.
                            if (mDrawFlag) {
                                canvas = getHolder().lockCanvas();
                            }
                        }

                        if (canvas != null) {   //画画
                            try {
                                // Clears canvas
                                canvas.drawColor(Color.BLACK, PorterDuff.Mode.CLEAR);
                                // A null source rectangle takes the whole bitmap and scales it
                                // into showRect.
                                canvas.drawBitmap(source, null, showRect, paint);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }finally {
                                synchronized (MjpegView.this) {
                                    // Posting in finally means a locked canvas is unlocked even
                                    // when drawing throws.
                                    getHolder().unlockCanvasAndPost(canvas);
                                }
                                canvas=null;
                            }
                        }
                        // One frame per wakeup: the thread waits here until setSource or detach
                        // unparks it, and a spurious wakeup just redraws the same bitmap.
                        LockSupport.park();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    // With no surface or bitmap yet, the thread waits for the next unpark instead
                    // of spinning.
                    LockSupport.park();
                }
            }
        }
    }
}
