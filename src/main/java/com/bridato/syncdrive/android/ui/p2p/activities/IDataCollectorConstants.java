package com.bridato.syncdrive.android.ui.p2p.activities;

/**
 * Marker for screens that fill the transfer's data collection.
 */
public interface IDataCollectorConstants {
}
