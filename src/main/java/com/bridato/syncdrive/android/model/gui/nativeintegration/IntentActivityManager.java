package com.bridato.syncdrive.android.model.gui.nativeintegration;

/**
 * Names the action the main screen is opened with.
 */
public interface IntentActivityManager {

    String getMainAction();
}
