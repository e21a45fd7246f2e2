package com.bridato.syncdrive.android.ui.gui.activities;

import android.content.Context;
import android.content.res.Configuration;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * State shared by the BaseActivity screens: the last tag, whether the user left the app, the
 * tablet layout.
 */
@Singleton
public class BaseActivityUtils {

    private final Context mContext;
    private String mTag;
    private boolean mUserLeft;

    @Inject
    public BaseActivityUtils(Context context) {
        mContext = context;
    }

    public synchronized void a(String tag) {
        mTag = tag;
    }

    public synchronized void a(boolean userLeft) {
        mUserLeft = userLeft;
    }

    /**
     * Tablets have a smallest width of 600 dp or more.
     */
    public boolean c() {
        Configuration configuration = mContext.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }
}
