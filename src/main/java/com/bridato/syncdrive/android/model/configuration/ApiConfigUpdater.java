package com.bridato.syncdrive.android.model.configuration;

import javax.inject.Inject;
import javax.inject.Singleton;

/** Fetches the client configuration; this build has no configuration server, so there is nothing to fetch or forget. */
@Singleton
public class ApiConfigUpdater {

    @Inject
    public ApiConfigUpdater() {
    }

    public void reset() {
    }
}
