/*
 * Creates a RemoteFileManager for a client, with three flags chosen by the caller.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dv.user;

public interface RemoteFileManagerFactory {
    RemoteFileManager create(Object client, boolean cached, boolean option, boolean isMctStandAlone);
}
