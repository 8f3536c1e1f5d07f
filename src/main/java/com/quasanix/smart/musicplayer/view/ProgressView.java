package com.quasanix.smart.musicplayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quasanix.smart.musicplayer.R;

/**
 * A flat bar: the played share of max is filled from the left.
 */
public class ProgressView extends View {

    private int max;
    private int progress;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is filled while max is 0; progress past max fills the whole bar.
        if (max <= 0) {
            return;
        }
        float share = Math.min(1f, Math.max(0f, progress * 1f / max));
        paint.setColor(getResources().getColor(R.color.colorAccent));
        canvas.drawRect(0, 0, getWidth() * share, getHeight(), paint);
    }
}
