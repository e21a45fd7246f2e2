/*
 * Declares no members, so it works only as a type; LocalFileBrowserFactoryImpl implements it.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.impl;

public interface LocalFileBrowserFactory {
}
