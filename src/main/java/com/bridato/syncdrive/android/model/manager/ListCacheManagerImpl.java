package com.bridato.syncdrive.android.model.manager;

import javax.inject.Inject;

public class ListCacheManagerImpl implements ListCacheManager {

    @Inject
    public ListCacheManagerImpl() {
    }

    /** Nothing is cached from the cloud in this build, so there is nothing to drop. */
    @Override
    public void clear() {
    }
}
