// Stand-in for WaveLoadingView: a circle filled with water up to the progress level, with a title in the middle.
package me.itangqi.waveloadingview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills a circle from the bottom to the progress level (0..100) and writes the centre title over
 * it. After startAnimation() the water's surface moves as a wave.
 */
public class WaveLoadingView extends View {

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path circle = new Path();
    private final Path water = new Path();
    private int progressValue = 0;
    private String centerTitle = "";
    private boolean animating = false;

    public WaveLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.rgb(95, 119, 246));
        wavePaint.setColor(Color.argb(200, 95, 119, 246));
        textPaint.setColor(Color.rgb(33, 33, 33));
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Water level in percent, kept within 0..100.
     */
    public void setProgressValue(int progressValue) {
        this.progressValue = Math.max(0, Math.min(100, progressValue));
        invalidate();
    }

    /**
     * Text written in the middle.
     */
    public void setCenterTitle(String centerTitle) {
        this.centerTitle = centerTitle == null ? "" : centerTitle;
        invalidate();
    }

    /**
     * Starts moving the wave.
     */
    public void startAnimation() {
        animating = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = size / 2f - 2f;
        circle.reset();
        circle.addCircle(cx, cy, r, Path.Direction.CW);

        float level = cy + r - 2 * r * progressValue / 100f;
        float amplitude = r / 12f;
        double phase = animating ? (SystemClock.uptimeMillis() % 2000) * 2 * Math.PI / 2000 : 0;
        water.reset();
        water.moveTo(cx - r, cy + r);
        for (float x = cx - r; x <= cx + r; x += 4f) {
            water.lineTo(x, level + (float) (amplitude * Math.sin(phase + (x - cx) * Math.PI / r)));
        }
        water.lineTo(cx + r, cy + r);
        water.close();

        canvas.save();
        canvas.clipPath(circle);
        canvas.drawPath(water, wavePaint);
        canvas.restore();

        borderPaint.setStrokeWidth(size / 60f);
        canvas.drawPath(circle, borderPaint);
        textPaint.setTextSize(size / 6f);
        canvas.drawText(centerTitle, cx, cy - (textPaint.ascent() + textPaint.descent()) / 2f, textPaint);

        if (animating) {
            postInvalidateOnAnimation();
        }
    }
}
