/*
 * An interface with no methods; RestoreTaskFactoryImpl in this package implements it.
 */
package com.bridato.syncdrive.android.ui.datalayer.gui.endpoints.tasks;

public interface RestoreTaskFactory {
}
