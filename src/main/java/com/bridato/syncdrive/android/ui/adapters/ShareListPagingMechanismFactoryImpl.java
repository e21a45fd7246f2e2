/*
 * Implements the empty ShareListPagingMechanismFactory interface with an injectable no-argument
 * constructor and no fields.
 */
package com.bridato.syncdrive.android.ui.adapters;

import javax.inject.Inject;

public class ShareListPagingMechanismFactoryImpl implements ShareListPagingMechanismFactory {

    @Inject
    public ShareListPagingMechanismFactoryImpl() {
    }
}
