/*
 * An injectable FilePathHashtableHandler implementation with no state and no methods of its own.
 */
package com.bridato.syncdrive.android.model.util;

import javax.inject.Inject;

public class FilePathHashtableHandlerDummyImpl implements FilePathHashtableHandler {

    @Inject
    public FilePathHashtableHandlerDummyImpl() {
    }
}
