/*
 * Kinds of dialog message; DialogFactory gives INFO the info icon, the others the alert icon.
 */
package com.bridato.syncdrive.android.ui.gui.dialogs.factory;

public enum DialogDetails$MessageType {
    INFO, WARNING, ERROR
}
