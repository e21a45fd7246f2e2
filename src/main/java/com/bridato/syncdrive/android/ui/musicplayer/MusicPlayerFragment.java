/*
 * A support-library Fragment subclass with no members of its own.
 */
package com.bridato.syncdrive.android.ui.musicplayer;

import android.support.v4.app.Fragment;

public class MusicPlayerFragment extends Fragment {
}
