/*
 * Injectable implementation of RemoteFolderManagerEx; it holds no state and constructing it has no
 * effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dvext.user.impl;

import com.bridato.syncdrive.android.model.datalayer.api.dvext.user.RemoteFolderManagerEx;

import javax.inject.Inject;

public class RemoteFolderManagerExImpl implements RemoteFolderManagerEx {

    @Inject
    public RemoteFolderManagerExImpl() {
    }
}
