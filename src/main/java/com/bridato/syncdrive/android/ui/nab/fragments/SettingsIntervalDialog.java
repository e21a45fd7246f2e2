/*
 * A support-library dialog fragment with no members beyond what DialogFragment provides.
 */
package com.bridato.syncdrive.android.ui.nab.fragments;

import android.support.v4.app.DialogFragment;

public class SettingsIntervalDialog extends DialogFragment {
}
