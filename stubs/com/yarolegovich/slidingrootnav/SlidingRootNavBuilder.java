// Stand-in for SlidingRootNav: puts a menu view under the activity's content, which the toolbar's toggle slides aside.
package com.yarolegovich.slidingrootnav;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds the sliding menu of an activity. inject() moves the activity's content view into a new
 * root that holds the menu view beneath it; the toolbar's navigation button opens the menu (the
 * content slides right by 60% of the root's width and the menu shows) or closes it again.
 */
public class SlidingRootNavBuilder {

    private final Activity activity;
    private Toolbar toolbar;
    private View menuView;
    private boolean menuOpened;
    private boolean contentClickableWhenMenuOpened = true;

    private FrameLayout root;
    private View content;
    private boolean opened;

    public SlidingRootNavBuilder(Activity activity) {
        this.activity = activity;
    }

    /**
     * The toolbar whose navigation button opens and closes the menu.
     */
    public SlidingRootNavBuilder withToolbarMenuToggle(Toolbar toolbar) {
        this.toolbar = toolbar;
        return this;
    }

    /**
     * Whether the menu starts open.
     */
    public SlidingRootNavBuilder withMenuOpened(boolean menuOpened) {
        this.menuOpened = menuOpened;
        return this;
    }

    /**
     * When false, a touch on the slid-aside content only closes the menu.
     */
    public SlidingRootNavBuilder withContentClickableWhenMenuOpened(boolean clickable) {
        this.contentClickableWhenMenuOpened = clickable;
        return this;
    }

    /**
     * The activity's saved state; the menu's state is not kept in it here.
     */
    public SlidingRootNavBuilder withSavedState(Bundle savedState) {
        return this;
    }

    /**
     * The view shown under the content.
     */
    public SlidingRootNavBuilder withMenuView(View menuView) {
        this.menuView = menuView;
        return this;
    }

    /**
     * Builds the menu into the activity.
     */
    public void inject() {
        ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
        content = contentParent.getChildAt(0);
        contentParent.removeView(content);

        root = new FrameLayout(activity) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent ev) {
                return opened && !contentClickableWhenMenuOpened && ev.getX() >= content.getTranslationX();
            }

            @Override
            public boolean onTouchEvent(MotionEvent ev) {
                if (!opened || contentClickableWhenMenuOpened) {
                    return super.onTouchEvent(ev);
                }
                if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    setOpened(false, true);
                }
                return true;
            }
        };
        root.addView(menuView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(content);
        contentParent.addView(root, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (toolbar != null) {
            toolbar.setNavigationIcon(new MenuIcon());
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setOpened(!opened, true);
                }
            });
        }

        setOpened(menuOpened, false);
    }

    private void setOpened(boolean open, boolean animate) {
        opened = open;
        if (open) {
            menuView.setVisibility(View.VISIBLE);
        }
        // Before the first layout the width is 0; the content then slides once laid out.
        root.post(new Runnable() {
            @Override
            public void run() {
                float target = opened ? root.getWidth() * 0.6f : 0f;
                if (animate) {
                    content.animate().translationX(target).setDuration(250).withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            menuView.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
                        }
                    });
                } else {
                    content.setTranslationX(target);
                    menuView.setVisibility(opened ? View.VISIBLE : View.INVISIBLE);
                }
            }
        });
    }

    /**
     * A white square and the word "Menu" beside it.
     */
    private class MenuIcon extends Drawable {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final int size = (int) (24 * activity.getResources().getDisplayMetrics().density);

        MenuIcon() {
            paint.setColor(Color.WHITE);
            paint.setTextSize(size * 0.6f);
        }

        @Override
        public void draw(Canvas canvas) {
            float h = getBounds().height();
            canvas.drawRect(getBounds().left + h * 0.2f, getBounds().top + h * 0.3f, getBounds().left + h * 0.6f, getBounds().top + h * 0.7f, paint);
            canvas.drawText("Menu", getBounds().left + h * 0.8f, getBounds().top + h * 0.5f - (paint.ascent() + paint.descent()) / 2f, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size * 3;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
