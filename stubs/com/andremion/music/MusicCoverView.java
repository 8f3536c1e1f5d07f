// Stand-in for MusicCoverView: an album cover image that turns round while the music plays.
package com.andremion.music;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

/**
 * An ImageView whose start() turns it round (one turn in 20 s, endlessly) and whose stop() halts
 * it where it is; start() again continues from there.
 */
public class MusicCoverView extends ImageView {

    /**
     * Told about the cover's animations. This stand-in has no shape morph and its turning never
     * ends by itself (stop() only halts it), so neither call is made.
     */
    public interface Callbacks {
        void onMorphEnd(MusicCoverView coverView);

        void onRotateEnd(MusicCoverView coverView);
    }

    private ObjectAnimator rotation;

    public MusicCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallbacks(Callbacks callbacks) {
    }

    /**
     * Turns the cover; continues a halted turn.
     */
    public void start() {
        if (rotation == null) {
            rotation = ObjectAnimator.ofFloat(this, "rotation", getRotation(), getRotation() + 360f);
            rotation.setDuration(20000);
            rotation.setRepeatCount(ValueAnimator.INFINITE);
            rotation.setInterpolator(new LinearInterpolator());
            rotation.start();
        } else if (rotation.isPaused()) {
            rotation.resume();
        }
    }

    /**
     * Halts the cover at its current angle.
     */
    public void stop() {
        if (rotation != null) {
            rotation.pause();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (rotation != null) {
            rotation.cancel();
            rotation = null;
        }
        super.onDetachedFromWindow();
    }
}
