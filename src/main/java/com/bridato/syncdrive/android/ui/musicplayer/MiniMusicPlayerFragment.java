package com.bridato.syncdrive.android.ui.musicplayer;

import android.support.v4.app.Fragment;

/**
 * The mini music player of the wider application.
 */
public class MiniMusicPlayerFragment extends Fragment {
}
