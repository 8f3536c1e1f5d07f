// Stand-in for kareluo's popup menu: a popup window listing menu titles next to the view it is shown at.
package me.kareluo.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.List;

/**
 * A PopupWindow whose content is an OptionMenuView. show(anchor) places it on the side of the
 * anchor that setSites names; a click on an entry tells the listener its position and entry and
 * closes the popup. A touch outside closes it too.
 */
public class PopupMenuView extends PopupWindow {

    /** Site value: the popup shows above the anchor. */
    private static final int SITE_TOP = 1;

    private final OptionMenuView menuView;
    private OptionMenuView.OnOptionMenuClickListener listener;
    private int site = 3;

    public PopupMenuView(Context context) {
        super(context);
        menuView = new OptionMenuView(context);
        menuView.setBackgroundColor(Color.argb(230, 40, 40, 40));
        menuView.setOnOptionMenuClickListener(new OptionMenuView.OnOptionMenuClickListener() {
            @Override
            public boolean onOptionMenuClick(int position, OptionMenu menu) {
                boolean handled = listener != null && listener.onOptionMenuClick(position, menu);
                dismiss();
                return handled;
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        setFocusable(true);
    }

    public void setMenuItems(List<OptionMenu> menus) {
        menuView.setOptionMenus(menus);
    }

    /**
     * Where to show: 1 above the anchor, 3 (or any other) below it.
     */
    public void setSites(int site) {
        this.site = site;
    }

    public void setOnMenuClickListener(OptionMenuView.OnOptionMenuClickListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the menu beside the anchor.
     */
    public void show(View anchor) {
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int h = menuView.getMeasuredHeight();
        switch (site) {
            case SITE_TOP:
                showAsDropDown(anchor, 0, -anchor.getHeight() - h);
                break;
            default:
                showAsDropDown(anchor);
                break;
        }
    }
}
