/*
 * Has no state or methods, only a constructor marked for injection.
 */
package com.bridato.syncdrive.android.ui.util;

import javax.inject.Inject;

public class RepositoryHelperUtils {

    @Inject
    public RepositoryHelperUtils() {
    }
}
