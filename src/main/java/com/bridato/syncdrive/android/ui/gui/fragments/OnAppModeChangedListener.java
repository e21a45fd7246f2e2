package com.bridato.syncdrive.android.ui.gui.fragments;

/**
 * A part of the screen that follows the application's mode.
 */
public interface OnAppModeChangedListener {
}
