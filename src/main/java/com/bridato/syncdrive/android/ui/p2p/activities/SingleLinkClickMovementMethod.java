/*
 * Handles only the finger-lift case itself and passes every other touch, and a lift over plain
 * text, to LinkMovementMethod.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Reports a tap released over any span of the text, such as an inline icon, as one link click.
 */
public abstract class SingleLinkClickMovementMethod extends LinkMovementMethod {

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Layout layout = widget.getLayout();
            if (layout != null) {
                // Moves view coordinates into layout coordinates by removing padding and adding
                // scroll, so the right character is found even in a scrolled view.
                int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
                int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
                int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
                // Querying Object.class matches spans of any kind at that offset, not only links;
                // returning true consumes the event, so the default link handling does not run as
                // well.
                if (buffer.getSpans(offset, offset, Object.class).length > 0) {
                    onLinkClicked();
                    return true;
                }
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }

    /**
     * Subclasses decide what a click does; they are not told which span was hit.
     */
    protected abstract void onLinkClicked();
}
