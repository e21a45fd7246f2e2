/*
 * Injectable MusicManager implementation holding only a no-argument constructor.
 */
package com.bridato.syncdrive.android.ui.music;

import javax.inject.Inject;

public class MusicManagerImpl implements MusicManager {

    @Inject
    public MusicManagerImpl() {
    }
}
