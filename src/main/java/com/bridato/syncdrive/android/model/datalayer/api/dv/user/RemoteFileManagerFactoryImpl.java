/*
 * Answers each create call with a new RemoteFileManager that has no members, ignoring the client
 * and all three flags, so no two results share state.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dv.user;

import javax.inject.Inject;

public class RemoteFileManagerFactoryImpl implements RemoteFileManagerFactory {

    @Inject
    public RemoteFileManagerFactoryImpl() {
    }

    @Override
    public RemoteFileManager create(Object client, boolean cached, boolean option, boolean isMctStandAlone) {
        return new RemoteFileManager() {
        };
    }
}
