/*
 * An interface declaring no methods, so implementing it requires no code.
 */
package com.bridato.syncdrive.android.ui.nab.util;

public interface LocalContentsTaskFactory {
}
