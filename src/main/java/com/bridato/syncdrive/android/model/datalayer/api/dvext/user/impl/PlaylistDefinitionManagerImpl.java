/*
 * Injectable implementation of PlaylistDefinitionManager; it holds no state, and constructing it
 * has no effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dvext.user.impl;

import com.bridato.syncdrive.android.model.datalayer.api.dvext.user.PlaylistDefinitionManager;

import javax.inject.Inject;

public class PlaylistDefinitionManagerImpl implements PlaylistDefinitionManager {

    @Inject
    public PlaylistDefinitionManagerImpl() {
    }
}
