/*
 * Declares no methods; NewAlbumHelperFactoryImpl is its injectable implementation.
 */
package com.bridato.syncdrive.android.ui.util;

public interface NewAlbumHelperFactory {
}
