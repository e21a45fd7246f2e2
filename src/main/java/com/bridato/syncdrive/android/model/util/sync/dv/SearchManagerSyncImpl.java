/*
 * An injectable SearchManager implementation with no state and no methods of its own.
 */
package com.bridato.syncdrive.android.model.util.sync.dv;

import com.bridato.syncdrive.android.model.datalayer.api.dv.user.SearchManager;

import javax.inject.Inject;

public class SearchManagerSyncImpl implements SearchManager {

    @Inject
    public SearchManagerSyncImpl() {
    }
}
