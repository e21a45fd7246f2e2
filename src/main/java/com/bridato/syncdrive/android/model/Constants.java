package com.bridato.syncdrive.android.model;

/**
 * Marker for classes sharing the application's constants.
 */
public interface Constants {
}
