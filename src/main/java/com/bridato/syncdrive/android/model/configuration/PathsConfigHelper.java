/*
 * Forwards PathsConfig's extension and excluded-path queries to ApiConfigManager, so each call
 * reads the currently stored value rather than a copy.
 */
package com.bridato.syncdrive.android.model.configuration;

import com.minonia.storage.configuration.PathsConfig;

/** PathsConfig read from ApiConfigManager. */
public class PathsConfigHelper implements PathsConfig {

    private final ApiConfigManager apiConfigManager;

    /**
     * Not annotated for injection, so whoever builds it must pass in the manager.
     */
    public PathsConfigHelper(ApiConfigManager apiConfigManager) {
        this.apiConfigManager = apiConfigManager;
    }

    @Override
    public String getExtensions() {
        return apiConfigManager.getExtensions();
    }

    @Override
    public String getExcludedPaths() {
        return apiConfigManager.getExcludedPaths();
    }
}
