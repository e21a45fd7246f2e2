/*
 * Injectable implementation of UsageManager; it holds no state and constructing it has no effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dv.user.impl;

import com.bridato.syncdrive.android.model.datalayer.api.dv.user.UsageManager;

import javax.inject.Inject;

public class UsageManagerImpl implements UsageManager {

    @Inject
    public UsageManagerImpl() {
    }
}
