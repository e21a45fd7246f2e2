/*
 * Takes an ApiConfigManager and a Client at construction; the class keeps neither of them and
 * declares no other members.
 */
package com.bridato.syncdrive.android.ui.application;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.Client;

public class CloudShareUrlListener {

    public CloudShareUrlListener(ApiConfigManager apiConfigManager, Client client) {
    }
}
