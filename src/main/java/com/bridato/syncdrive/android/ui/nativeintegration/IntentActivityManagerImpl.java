/*
 * Hands code that depends only on the IntentActivityManager interface the platform's main-entry
 * intent action, through a no-argument constructor the injector can call.
 */
package com.bridato.syncdrive.android.ui.nativeintegration;

import android.content.Intent;

import com.bridato.syncdrive.android.model.gui.nativeintegration.IntentActivityManager;

import javax.inject.Inject;

public class IntentActivityManagerImpl implements IntentActivityManager {

    @Inject
    public IntentActivityManagerImpl() {
    }

    @Override
    public String getMainAction() {
        return Intent.ACTION_MAIN;
    }
}
