/*
 * Declares no members; RemoteFolderManagerExImpl is its injectable implementation.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dvext.user;

public interface RemoteFolderManagerEx {
}
