/*
 * An interface with no methods; LocalCacheValidatorFactoryImpl in this package implements it.
 */
package com.bridato.syncdrive.android.model.visitor;

public interface LocalCacheValidatorFactory {
}
