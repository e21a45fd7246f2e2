/*
 * One injectable object that serves as both ConfigHelper and ThumbnailConfigHelper, and declares
 * no methods of its own.
 */
package com.bridato.syncdrive.android.model.configuration;

import com.minonia.auth.ConfigHelper;
import com.minonia.thumbnails.ThumbnailConfigHelper;

import javax.inject.Inject;

public class ApiConfigHelper implements ConfigHelper, ThumbnailConfigHelper {

    @Inject
    public ApiConfigHelper() {
    }
}
