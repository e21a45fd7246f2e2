package com.bridato.syncdrive.android.ui.p2p;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link of a landing page's info text; it opens the page whose address the string urlId holds.
 * A colour of 0 leaves the link's look to the other spans.
 */
public class MctLinkSpan extends ClickableSpan {

    private final Activity activity;
    private final int color;
    private final int urlId;

    public MctLinkSpan(Activity activity, int color, int urlId) {
        this.activity = activity;
        this.color = color;
        this.urlId = urlId;
    }

    @Override
    public void onClick(View widget) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(urlId))));
        } catch (ActivityNotFoundException e) {
            // no browser to open the page
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        if (color != 0) {
            ds.setColor(color);
            ds.setUnderlineText(true);
        }
    }
}
