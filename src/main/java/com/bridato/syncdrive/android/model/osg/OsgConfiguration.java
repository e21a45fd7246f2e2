/*
 * Implements the platform Configuration type with no members of its own; it can be injected
 * without arguments.
 */
package com.bridato.syncdrive.android.model.osg;

import com.bridato.lcc.platform.Configuration;

import javax.inject.Inject;

public class OsgConfiguration implements Configuration {

    @Inject
    public OsgConfiguration() {
    }
}
