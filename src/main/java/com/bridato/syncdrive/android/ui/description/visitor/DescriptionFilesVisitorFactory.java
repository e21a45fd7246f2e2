/*
 * An interface with no methods; DescriptionFilesVisitorFactoryImpl in this package implements it.
 */
package com.bridato.syncdrive.android.ui.description.visitor;

public interface DescriptionFilesVisitorFactory {
}
