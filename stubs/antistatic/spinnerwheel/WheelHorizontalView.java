// Stand-in for android-spinnerwheel: a wheel whose items lie in one horizontal row.
package antistatic.spinnerwheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A wheel of items side by side; swiping left or right, or tapping an item, selects another one.
 */
public class WheelHorizontalView extends AbstractWheel {

    public WheelHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
}
