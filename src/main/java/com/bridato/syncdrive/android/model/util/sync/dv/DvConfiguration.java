/*
 * An injectable Configuration implementation with no state and no methods of its own.
 */
package com.bridato.syncdrive.android.model.util.sync.dv;

import com.bridato.lcc.platform.Configuration;

import javax.inject.Inject;

public class DvConfiguration implements Configuration {

    @Inject
    public DvConfiguration() {
    }
}
