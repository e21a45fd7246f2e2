/*
 * An injectable FilePathHashtableHandler implementation with no state or methods of its own.
 */
package com.bridato.syncdrive.android.model.util;

import javax.inject.Inject;

public class FilePathHashtableHandlerImpl implements FilePathHashtableHandler {

    @Inject
    public FilePathHashtableHandlerImpl() {
    }
}
