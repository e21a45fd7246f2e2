/*
 * TextView whose two setTitle overloads are shorthands for setText: one takes a string resource
 * id, the other any CharSequence. A resource id that does not exist makes setText throw
 * Resources.NotFoundException.
 */
package com.minonia.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title line of a dialog-style screen.
 */
public class DialogTitle extends TextView {

    public DialogTitle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(int resId) {
        setText(resId);
    }

    public void setTitle(CharSequence title) {
        setText(title);
    }
}
