package com.bridato.syncdrive.android.model.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Looks of the app's own notification layouts. */
@Singleton
public class NotificationUtils {

    private final Context context;
    private int textColor = Color.BLACK;

    @Inject
    public NotificationUtils(Context context) {
        this.context = context;
    }

    /** Reads the text colour of the platform's notification text style. */
    public void init() {
        TypedArray attributes = context.obtainStyledAttributes(android.R.style.TextAppearance_Material_Notification,
                new int[] {android.R.attr.textColor});
        textColor = attributes.getColor(0, textColor);
        attributes.recycle();
    }

    public int getTextColor() {
        return textColor;
    }
}
