/*
 * Implements the empty LocalCacheValidatorFactory interface with an injectable no-argument
 * constructor and no fields.
 */
package com.bridato.syncdrive.android.model.visitor;

import javax.inject.Inject;

public class LocalCacheValidatorFactoryImpl implements LocalCacheValidatorFactory {

    @Inject
    public LocalCacheValidatorFactoryImpl() {
    }
}
