/*
 * Its constructor takes a Log, a LocalDocumentsBrowser and a Provider of HashtableWrapper, stores
 * none of them and carries no @Inject annotation.
 */
package com.bridato.syncdrive.android.model.gui.description.local;

import com.bridato.syncdrive.android.model.util.HashtableWrapper;
import com.minonia.util.Log;

import javax.inject.Provider;

public class LocalDocumentsHandler {

    public LocalDocumentsHandler(Log log, LocalDocumentsBrowser browser, Provider<HashtableWrapper> hashtableWrapperProvider) {
    }
}
