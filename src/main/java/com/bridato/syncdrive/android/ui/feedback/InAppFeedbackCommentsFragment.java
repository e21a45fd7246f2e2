/*
 * A support-library Fragment subclass that overrides nothing, so it creates no view of its own.
 */
package com.bridato.syncdrive.android.ui.feedback;

import android.support.v4.app.Fragment;

public class InAppFeedbackCommentsFragment extends Fragment {
}
