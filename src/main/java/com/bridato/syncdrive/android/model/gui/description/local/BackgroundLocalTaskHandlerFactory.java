/*
 * Declares no members and works only as a type; BackgroundLocalTaskHandlerFactoryImpl implements
 * it.
 */
package com.bridato.syncdrive.android.model.gui.description.local;

public interface BackgroundLocalTaskHandlerFactory {
}
