package com.bridato.syncdrive.android.ui.tvbeaming.chromecast.manager;

/** Used where the Chromecast feature is off. */
public class NullCastManagerImpl implements CastManager {
}
