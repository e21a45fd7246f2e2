/*
 * Callback that takes no arguments and returns nothing, named for an Lcid change.
 */
package com.bridato.syncdrive.android.model.application;

public interface LcidChangeListener {

    void onLcidChanged();
}
