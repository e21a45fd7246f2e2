package com.bridato.syncdrive.android.model.util;

import javax.inject.Inject;

/** The music player's "play now" list; no music is played in this build, so it stays empty. */
public class PlayNowHandler {

    @Inject
    public PlayNowHandler() {
    }

    public void reset() {
    }
}
