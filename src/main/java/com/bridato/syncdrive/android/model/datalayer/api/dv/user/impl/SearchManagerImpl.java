/*
 * Injectable implementation of SearchManager; it holds no state and constructing it has no effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dv.user.impl;

import com.bridato.syncdrive.android.model.datalayer.api.dv.user.SearchManager;

import javax.inject.Inject;

public class SearchManagerImpl implements SearchManager {

    @Inject
    public SearchManagerImpl() {
    }
}
