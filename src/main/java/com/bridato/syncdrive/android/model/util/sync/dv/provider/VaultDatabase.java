package com.bridato.syncdrive.android.model.util.sync.dv.provider;

import javax.inject.Inject;

/** The cloud vault's local store; this build syncs nothing to the cloud, so it holds nothing. */
public class VaultDatabase {

    @Inject
    public VaultDatabase() {
    }

    public void clear() {
    }
}
