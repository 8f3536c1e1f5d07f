// Stand-in for android-spinnerwheel: the wheel base, a row of the adapter's items with one current item.
package antistatic.spinnerwheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import antistatic.spinnerwheel.adapters.WheelViewAdapter;

/**
 * Shows every item of its adapter in a row. The current item is drawn with the active alpha and
 * the selection divider, the others with the passive alpha. A tap on an item, or a swipe along
 * the row (left: next item, right: previous item), makes another item current and tells the
 * changing listeners the old and new index.
 */
public abstract class AbstractWheel extends LinearLayout {

    private WheelViewAdapter viewAdapter;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();
    private int currentItem = 0;
    private float activeCoeff = 1f;
    private float passiveCoeff = 0.5f;
    private boolean allItemsVisible = true;
    private Drawable selectionDivider;

    private final int touchSlop;
    private float downX;
    private boolean swiping;

    public AbstractWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setWillNotDraw(false);
    }

    /**
     * Sets the adapter and shows its items.
     */
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        buildItems();
    }

    /**
     * Alpha of the current item, 0..1.
     */
    public void setActiveCoeff(float activeCoeff) {
        this.activeCoeff = activeCoeff;
        updateItems();
    }

    /**
     * Alpha of the other items, 0..1.
     */
    public void setPassiveCoeff(float passiveCoeff) {
        this.passiveCoeff = passiveCoeff;
        updateItems();
    }

    /**
     * Whether items other than the current one are shown.
     */
    public void setAllItemsVisible(boolean allItemsVisible) {
        this.allItemsVisible = allItemsVisible;
        updateItems();
    }

    /**
     * Drawable drawn over the current item.
     */
    public void setSelectionDivider(Drawable selectionDivider) {
        this.selectionDivider = selectionDivider;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    /**
     * Makes the item at index current (kept within the items); when it differs from the current
     * one the changing listeners get the old and new index.
     */
    public void setCurrentItem(int index) {
        int count = viewAdapter == null ? 0 : viewAdapter.getItemsCount();
        if (count > 0) {
            index = Math.max(0, Math.min(count - 1, index));
        }
        if (index == currentItem) {
            return;
        }
        int old = currentItem;
        currentItem = index;
        updateItems();
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, old, index);
        }
    }

    private void buildItems() {
        removeAllViews();
        if (viewAdapter == null) {
            return;
        }
        for (int i = 0; i < viewAdapter.getItemsCount(); i++) {
            View item = viewAdapter.getItem(i, null, this, 0);
            final int index = i;
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentItem(index);
                }
            });
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        updateItems();
    }

    private void updateItems() {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            item.setAlpha(i == currentItem ? activeCoeff : passiveCoeff);
            item.setVisibility(allItemsVisible || i == currentItem ? VISIBLE : GONE);
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (selectionDivider != null && currentItem < getChildCount()) {
            View item = getChildAt(currentItem);
            selectionDivider.setBounds(item.getLeft(), item.getTop(), item.getRight(), item.getBottom());
            selectionDivider.draw(canvas);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(ev.getX() - downX) > touchSlop) {
                    swiping = true;
                }
                break;
            default:
                break;
        }
        return swiping;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                float dx = ev.getX() - downX;
                if (Math.abs(dx) > touchSlop) {
                    setCurrentItem(currentItem + (dx < 0 ? 1 : -1));
                } else {
                    for (int i = 0; i < getChildCount(); i++) {
                        View item = getChildAt(i);
                        if (item.getVisibility() == VISIBLE && ev.getX() >= item.getLeft() && ev.getX() < item.getRight()) {
                            setCurrentItem(i);
                            break;
                        }
                    }
                }
                swiping = false;
                break;
            default:
                break;
        }
        return true;
    }
}
