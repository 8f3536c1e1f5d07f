// Stand-in for CircleTimerView: a countdown dial; the user drags on it to set minutes, start and pause are reported.
package com.github.jiahuanyu.circletimerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.Locale;

/**
 * A dial of 60 minutes, read clockwise from the top. While stopped, a touch on the dial sets the
 * time to the touched angle in whole minutes (6 degrees a minute). startTimer() counts the time
 * down once a second until it reaches 0; pauseTimer() holds it.
 */
public class CircleTimerView extends View {

    /**
     * Told about the dial's time, in seconds.
     */
    public interface CircleTimerListener {
        /** The time while the user drags on the dial. */
        void onTimerSetValueChange(int value);

        /** The countdown starts with this many seconds left. */
        void onTimerStart(int time);

        /** The countdown is held with this many seconds left. */
        void onTimerPause(int time);

        /** The countdown reached 0. */
        void onTimerStop();

        /** The time the user set when the drag ends. */
        void onTimerSetValueChanged(int value);

        /** The time left after each second of the countdown. */
        void onTimerTimingValueChanged(int value);
    }

    private static final int MAX_TIME = 3600;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CircleTimerListener listener;
    private int currentTime = 0;
    private boolean running = false;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            currentTime--;
            invalidate();
            if (listener != null) {
                listener.onTimerTimingValueChanged(currentTime);
            }
            if (currentTime <= 0) {
                running = false;
                if (listener != null) {
                    listener.onTimerStop();
                }
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    public CircleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.rgb(197, 202, 233));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(Color.rgb(63, 81, 181));
        textPaint.setColor(Color.rgb(33, 33, 33));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setCircleTimerListener(CircleTimerListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the dial to the given seconds.
     */
    public void setCurrentTime(int seconds) {
        currentTime = Math.max(0, seconds);
        invalidate();
    }

    /**
     * Starts counting down; does nothing while running or when no time is set.
     */
    public void startTimer() {
        if (running || currentTime <= 0) {
            return;
        }
        running = true;
        if (listener != null) {
            listener.onTimerStart(currentTime);
        }
        handler.postDelayed(tick, 1000);
    }

    /**
     * Holds the countdown; does nothing unless running.
     */
    public void pauseTimer() {
        if (!running) {
            return;
        }
        running = false;
        handler.removeCallbacks(tick);
        if (listener != null) {
            listener.onTimerPause(currentTime);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(tick);
        running = false;
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (running) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                double angle = Math.toDegrees(Math.atan2(event.getX() - getWidth() / 2f, getHeight() / 2f - event.getY()));
                if (angle < 0) {
                    angle += 360;
                }
                currentTime = Math.min(MAX_TIME, (int) Math.round(angle / 6) * 60);
                invalidate();
                if (listener != null) {
                    listener.onTimerSetValueChange(currentTime);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (listener != null) {
                    listener.onTimerSetValueChanged(currentTime);
                }
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float stroke = size / 20f;
        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f - stroke;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        canvas.drawOval(oval, trackPaint);
        canvas.drawArc(oval, -90f, 360f * currentTime / MAX_TIME, false, arcPaint);
        textPaint.setTextSize(size / 6f);
        String text = String.format(Locale.US, "%02d:%02d", currentTime / 60, currentTime % 60);
        canvas.drawText(text, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);
    }
}
