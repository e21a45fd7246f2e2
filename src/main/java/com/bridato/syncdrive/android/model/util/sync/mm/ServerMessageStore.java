/*
 * An interface with no methods; ServerMessageStoreImpl in this package implements it.
 */
package com.bridato.syncdrive.android.model.util.sync.mm;

public interface ServerMessageStore {
}
