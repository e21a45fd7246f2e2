// Small replacement for the sliding side menu library, whose published jars lack the one-letter
// method names BaseActivity calls. The menu is a panel laid over the activity's content from the
// left; it shows and hides at once, without animation or swipe gestures.
package com.slidingmenu.lib;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

    public interface OnOpenListener {
        void onOpen();
    }

    public interface OnCloseListener {
        void onClose();
    }

    private boolean slidingEnabled = true;
    private int behindOffset;
    private int touchModeAbove;
    private int touchModeBehind;
    private int shadowDrawable;
    private int shadowWidthRes;
    private float fadeDegree;
    private OnOpenListener openListener;
    private OnCloseListener closeListener;

    public SlidingMenu(Activity activity) {
        super(activity);
        setVisibility(GONE);
    }

    /** Touch mode above the content. */
    public void b(int mode) {
        touchModeAbove = mode;
    }

    /** Width of content left visible beside the open menu, in pixels. */
    public void f(int offset) {
        behindOffset = offset;
        if (getLayoutParams() != null) {
            getLayoutParams().width = menuWidth();
            requestLayout();
        }
    }

    /** Shadow drawable resource. */
    public void e(int drawableRes) {
        shadowDrawable = drawableRes;
    }

    /** Shadow width dimension resource. */
    public void c(int dimenRes) {
        shadowWidthRes = dimenRes;
    }

    /** Fade of the menu while it slides, 0 to 1. */
    public void a(float degree) {
        fadeDegree = degree;
    }

    /** Lays the menu over the activity's content. */
    public void a(Activity activity, int slideStyle) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        if (getParent() == null && content != null) {
            content.addView(this, new FrameLayout.LayoutParams(menuWidth(), ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private int menuWidth() {
        return Math.max(getResources().getDisplayMetrics().widthPixels - behindOffset, 0);
    }

    /** Whether the menu may be opened. */
    public void a(boolean enabled) {
        slidingEnabled = enabled;
    }

    public boolean d() {
        return slidingEnabled;
    }

    /** Touch mode behind the content. */
    public void d(int mode) {
        touchModeBehind = mode;
    }

    /** The menu's content from a layout resource. */
    public void a(int layoutRes) {
        a(LayoutInflater.from(getContext()).inflate(layoutRes, this, false));
    }

    /** The menu's content. */
    public void a(View menu) {
        removeAllViews();
        addView(menu);
    }

    public void a(OnOpenListener listener) {
        openListener = listener;
    }

    public void a(OnCloseListener listener) {
        closeListener = listener;
    }

    /** Whether the menu is open. */
    public boolean g() {
        return getVisibility() == VISIBLE;
    }

    /** Opens the menu. */
    public void b(boolean animate) {
        if (!g()) {
            setVisibility(VISIBLE);
            bringToFront();
            if (openListener != null) {
                openListener.onOpen();
            }
        }
    }

    /** Closes the menu, showing the content. */
    public void e() {
        if (g()) {
            setVisibility(GONE);
            if (closeListener != null) {
                closeListener.onClose();
            }
        }
    }
}
