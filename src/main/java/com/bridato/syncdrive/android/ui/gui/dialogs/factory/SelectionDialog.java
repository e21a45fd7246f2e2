/*
 * Declares a class with no members of its own.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

public class SelectionDialog {
}
