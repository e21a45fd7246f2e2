/*
 * An injectable class with a no-argument constructor and no fields or methods.
 */
package com.bridato.syncdrive.android.ui.gcm;

import javax.inject.Inject;

public class GcmStateListener {

    @Inject
    public GcmStateListener() {
    }
}
