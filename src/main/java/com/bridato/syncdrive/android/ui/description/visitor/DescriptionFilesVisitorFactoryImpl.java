/*
 * Implements the empty DescriptionFilesVisitorFactory interface with an injectable no-argument
 * constructor, adding no fields or methods.
 */
package com.bridato.syncdrive.android.ui.description.visitor;

import javax.inject.Inject;

public class DescriptionFilesVisitorFactoryImpl implements DescriptionFilesVisitorFactory {

    @Inject
    public DescriptionFilesVisitorFactoryImpl() {
    }
}
