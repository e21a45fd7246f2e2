/*
 * Injectable implementation of PlaylistManager; it holds no state and constructing it has no
 * effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dvext.user.impl;

import com.bridato.syncdrive.android.model.datalayer.api.dvext.user.PlaylistManager;

import javax.inject.Inject;

public class PlaylistManagerImpl implements PlaylistManager {

    @Inject
    public PlaylistManagerImpl() {
    }
}
