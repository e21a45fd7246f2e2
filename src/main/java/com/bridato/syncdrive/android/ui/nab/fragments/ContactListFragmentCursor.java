/*
 * Declares a support-library fragment with no fields or methods of its own.
 */
package com.bridato.syncdrive.android.ui.nab.fragments;

import android.support.v4.app.Fragment;

public class ContactListFragmentCursor extends Fragment {
}
