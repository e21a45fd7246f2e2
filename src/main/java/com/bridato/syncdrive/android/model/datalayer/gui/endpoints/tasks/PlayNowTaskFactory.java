/*
 * Declares no members and works only as a type; PlayNowTaskFactoryImpl implements it.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks;

public interface PlayNowTaskFactory {
}
