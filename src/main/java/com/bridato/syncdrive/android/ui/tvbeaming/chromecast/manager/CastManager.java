/*
 * Cast manager type that declares no methods for callers to use.
 */
package com.bridato.syncdrive.android.ui.tvbeaming.chromecast.manager;

public interface CastManager {
}
