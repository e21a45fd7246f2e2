/*
 * An interface that declares no methods, so implementing it requires nothing.
 */
package com.bridato.syncdrive.android.model.util;

public interface FilePathHashtableHandler {
}
