/*
 * Builds its two buttons in code rather than reading them from a layout. The constructor adds the
 * negative button and then the positive one, and both start hidden. Each setter stores the text
 * and listener and makes that button visible. The fixed ids let screens find the buttons with
 * findViewById.
 */
package com.minonia.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.bridato.syncdrive.android.ui.R;

/**
 * The button row of a dialog-style screen: a negative and a positive button (ids
 * R.id.negative_button and R.id.positive_button), each shown once it is set.
 */
public class DialogButtons extends LinearLayout {

    private final Button negative;
    private final Button positive;

    public DialogButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        negative = addButton(context, R.id.negative_button);
        positive = addButton(context, R.id.positive_button);
    }

    private Button addButton(Context context, int id) {
        Button button = new Button(context);
        button.setId(id);
        // A button stays GONE until its listener setter runs, so an unset button neither shows nor
        // takes space.
        button.setVisibility(GONE);
        // Zero width with weight 1 splits the row equally between the visible buttons, so a single
        // visible button fills the whole row.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        positive.setText(text);
        // The text is set before the button is shown. Calling only the listener setter shows the
        // button with whatever text it already has, and a null listener still makes it visible.
        setPositiveButtonListener(listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        negative.setText(text);
        setNegativeButtonListener(listener);
    }

    public void setPositiveButtonListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
        positive.setVisibility(VISIBLE);
    }

    public void setNegativeButtonListener(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
        negative.setVisibility(VISIBLE);
    }
}
