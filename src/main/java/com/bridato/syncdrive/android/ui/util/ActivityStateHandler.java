package com.bridato.syncdrive.android.ui.util;

import android.os.Bundle;

import javax.inject.Inject;

/**
 * Remembers the action a resumed screen stands for and its extras.
 */
public class ActivityStateHandler {

    private String actionTag;
    private Bundle extras;

    @Inject
    public ActivityStateHandler() {
    }

    public void a(String tag, Bundle tagExtras) {
        actionTag = tag;
        extras = tagExtras;
    }

    public void reset() {
        actionTag = null;
        extras = null;
    }
}
