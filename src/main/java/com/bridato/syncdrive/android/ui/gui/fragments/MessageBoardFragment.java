package com.bridato.syncdrive.android.ui.gui.fragments;

import android.support.v4.app.Fragment;

import com.bridato.syncdrive.android.model.gui.nativeintegration.OfflineModeManager;

/**
 * The message board of the wider application, told of network changes.
 */
public class MessageBoardFragment extends Fragment implements OfflineModeManager.OnAppNetworkChangedListener {

    private NetworkPolicy policy;

    @Override
    public void onNetworkHasChanges(NetworkPolicy policy) {
        this.policy = policy;
    }
}
