/*
 * Cast manager built from a logger and a VideoCastManager; its constructor keeps neither argument.
 */
package com.bridato.syncdrive.android.ui.tvbeaming.chromecast.manager;

import com.google.android.libraries.cast.companionlibrary.cast.VideoCastManager;
import com.minonia.util.Log;

public class CastManagerImpl implements CastManager {

    public CastManagerImpl(Log log, VideoCastManager videoCastManager) {
    }
}
