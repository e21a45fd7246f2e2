/*
 * A support-library fragment with no members, so it adds nothing to Fragment.
 */
package com.bridato.syncdrive.android.ui.nab.fragments;

import android.support.v4.app.Fragment;

public class GroupListFragmentCursor extends Fragment {
}
