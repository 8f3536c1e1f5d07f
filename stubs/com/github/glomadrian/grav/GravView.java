// Stand-in for Grav: a view of dots, each moving slowly round a small circle while the view is attached.
package com.github.glomadrian.grav;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import java.util.Random;

/**
 * Draws a grid of dots, each moving on its own small circle, driven by a ValueAnimator that runs
 * while the view is attached to a window.
 */
public class GravView extends View {

    private static final int COLUMNS = 8;
    private static final int ROWS = 12;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float[] phases = new float[COLUMNS * ROWS];
    private ValueAnimator animator;
    private float time;

    public GravView(Context context, AttributeSet attrs) {
        // The attributes are ignored here, so the dots' layout, colour and motion are fixed. Grav,
        // unlike this stub, builds its dots and their movement from generators chosen in XML
        // attributes.
        super(context, attrs);
        paint.setColor(Color.argb(120, 255, 255, 255));
        Random random = new Random();
        for (int i = 0; i < phases.length; i++) {
            phases[i] = (float) (random.nextFloat() * 2 * Math.PI);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(6000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                time = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / (float) COLUMNS;
        float cellH = getHeight() / (float) ROWS;
        float radius = Math.min(cellW, cellH) / 3f;
        for (int r = 0; r < ROWS; r++) {
            for (int c = 0; c < COLUMNS; c++) {
                float phase = phases[r * COLUMNS + c];
                float x = (c + 0.5f) * cellW + (float) Math.cos(time + phase) * radius;
                float y = (r + 0.5f) * cellH + (float) Math.sin(time + phase) * radius;
                canvas.drawCircle(x, y, radius / 3f, paint);
            }
        }
    }
}
