// Stand-in for OneDrawable: one drawable resource turned into a button background that darkens while pressed.
package name.gudong.drawable;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Builds state drawables from a single resource.
 */
public class OneDrawable {

    /**
     * The drawable of resId, shown darker while pressed.
     */
    public static Drawable createBgDrawableWithDarkMode(Context context, int resId) {
        Drawable normal = context.getDrawable(resId);
        Drawable pressed = context.getDrawable(resId).mutate();
        pressed.setColorFilter(new PorterDuffColorFilter(Color.argb(80, 0, 0, 0), PorterDuff.Mode.SRC_ATOP));
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, pressed);
        states.addState(new int[]{}, normal);
        return states;
    }
}
