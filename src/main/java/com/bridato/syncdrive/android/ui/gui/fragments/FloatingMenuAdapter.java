package com.bridato.syncdrive.android.ui.gui.fragments;

import android.widget.BaseAdapter;

/**
 * Entries of the sliding menu; refresh redraws their badges.
 */
public abstract class FloatingMenuAdapter extends BaseAdapter {

    public void refresh() {
        notifyDataSetChanged();
    }
}
