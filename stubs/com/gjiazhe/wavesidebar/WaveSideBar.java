// Stand-in for WaveSideBar: the letters A to Z and # down the side; touching one reports it.
package com.gjiazhe.wavesidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws the index letters top to bottom in equal bands. A touch (down or move) on a band tells
 * the listener that band's letter, once each time the touched letter changes.
 */
public class WaveSideBar extends View {

    /**
     * Told which letter the user touches.
     */
    public interface OnSelectIndexItemListener {
        void onSelectIndexItem(String index);
    }

    private static final String[] INDEX_ITEMS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
            "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSelectIndexItemListener listener;
    private int selected = -1;

    public WaveSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Layout attributes reach only the View base class here, while the library's WaveSideBar
        // reads its own styling attributes, such as text colour and size, from them.
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnSelectIndexItemListener(OnSelectIndexItemListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float band = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEX_ITEMS.length;
        paint.setTextSize(band * 0.8f);
        for (int i = 0; i < INDEX_ITEMS.length; i++) {
            paint.setColor(i == selected ? Color.rgb(63, 81, 181) : Color.GRAY);
            paint.setFakeBoldText(i == selected);
            // Letters stay in fixed bands and never move here; in the library, the letters near
            // the touch bulge sideways in a wave.
            float y = getPaddingTop() + band * (i + 0.5f) - (paint.ascent() + paint.descent()) / 2f;
            canvas.drawText(INDEX_ITEMS[i], getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float band = (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) INDEX_ITEMS.length;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (band <= 0) {
                    return true;
                }
                int index = (int) ((event.getY() - getPaddingTop()) / band);
                index = Math.max(0, Math.min(INDEX_ITEMS.length - 1, index));
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.onSelectIndexItem(INDEX_ITEMS[index]);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                return true;
            default:
                return true;
        }
    }
}
