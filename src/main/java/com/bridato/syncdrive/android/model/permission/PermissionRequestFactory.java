/*
 * Holds the Resources it is given at construction; it has no other state or methods.
 */
package com.bridato.syncdrive.android.model.permission;

import android.content.res.Resources;

/**
 * Builds permission requests.
 */
public class PermissionRequestFactory {

    private final Resources mResources;

    public PermissionRequestFactory(Resources resources) {
        mResources = resources;
    }
}
