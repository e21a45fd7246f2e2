package com.bridato.syncdrive.android.ui.gui.fragments;

import android.support.v4.app.Fragment;

/**
 * The storage meter bar of the wider application.
 */
public class StorageMeterFragment extends Fragment implements OnAppModeChangedListener {
}
