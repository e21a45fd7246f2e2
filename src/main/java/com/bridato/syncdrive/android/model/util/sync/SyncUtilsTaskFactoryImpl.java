/*
 * Injectable SyncUtilsTaskFactory implementation with no state or methods.
 */
package com.bridato.syncdrive.android.model.util.sync;

import javax.inject.Inject;

public class SyncUtilsTaskFactoryImpl implements SyncUtilsTaskFactory {

    @Inject
    public SyncUtilsTaskFactoryImpl() {
    }
}
