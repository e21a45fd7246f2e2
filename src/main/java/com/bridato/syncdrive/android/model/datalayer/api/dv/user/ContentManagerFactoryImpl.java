/*
 * Injectable implementation of ContentManagerFactory with no state; constructing it has no effect.
 */
package com.bridato.syncdrive.android.model.datalayer.api.dv.user;

import javax.inject.Inject;

public class ContentManagerFactoryImpl implements ContentManagerFactory {

    @Inject
    public ContentManagerFactoryImpl() {
    }
}
