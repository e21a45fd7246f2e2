/*
 * Takes an ApiConfigManager at construction; the class keeps no fields and declares no other
 * members.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;

public class CloudSharePropertyListener {

    public CloudSharePropertyListener(ApiConfigManager apiConfigManager) {
    }
}
