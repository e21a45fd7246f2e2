/*
 * Declares no members and works only as a type.
 */
package com.bridato.syncdrive.android.model.gui.dialogs.fileactions;

public interface FileAction {
}
