/*
 * An injectable Configuration implementation with no state and no methods of its own.
 */
package com.bridato.syncdrive.android.model.tv;

import com.bridato.lcc.platform.Configuration;

import javax.inject.Inject;

public class TVConfiguration implements Configuration {

    @Inject
    public TVConfiguration() {
    }
}
