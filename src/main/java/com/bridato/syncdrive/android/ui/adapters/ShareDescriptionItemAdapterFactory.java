/*
 * An interface with no methods; ShareDescriptionItemAdapterFactoryImpl in this package implements
 * it.
 */
package com.bridato.syncdrive.android.ui.adapters;

public interface ShareDescriptionItemAdapterFactory {
}
