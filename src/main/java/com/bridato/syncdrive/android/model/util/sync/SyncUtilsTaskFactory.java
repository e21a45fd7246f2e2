/*
 * An interface that declares no methods.
 */
package com.bridato.syncdrive.android.model.util.sync;

public interface SyncUtilsTaskFactory {
}
