/*
 * Marker interface with no methods, implemented by MusicManagerImpl.
 */
package com.bridato.syncdrive.android.ui.music;

public interface MusicManager {
}
