/*
 * Declares a fragment whose body holds no members.
 */
package com.bridato.syncdrive.android.ui.gui.fragments;

import android.support.v4.app.Fragment;

public class ToolsFragment extends Fragment {
}
