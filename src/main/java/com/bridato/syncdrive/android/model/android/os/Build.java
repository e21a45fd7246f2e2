/*
 * Wraps android.os.Build in injectable instances, so callers can receive the release string
 * through injection instead of reading the static field.
 */
package com.bridato.syncdrive.android.model.android.os;

import javax.inject.Inject;

/** Injectable view of android.os.Build. */
public class Build {

    @Inject
    public Build() {
    }

    public Version getVersion() {
        return new Version();
    }

    public static class Version {

        public String getRelease() {
            return android.os.Build.VERSION.RELEASE;
        }
    }
}
