/*
 * Implements the empty DynamicListsPagingMechanismFactory interface with an injectable no-argument
 * constructor, adding no fields or methods.
 */
package com.bridato.syncdrive.android.ui.adapters;

import javax.inject.Inject;

public class DynamicListsPagingMechanismFactoryImpl implements DynamicListsPagingMechanismFactory {

    @Inject
    public DynamicListsPagingMechanismFactoryImpl() {
    }
}
