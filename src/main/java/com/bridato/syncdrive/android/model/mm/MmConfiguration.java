/*
 * Implements the platform Configuration type with no members of its own; it can be injected
 * without arguments.
 */
package com.bridato.syncdrive.android.model.mm;

import com.bridato.lcc.platform.Configuration;

import javax.inject.Inject;

public class MmConfiguration implements Configuration {

    @Inject
    public MmConfiguration() {
    }
}
