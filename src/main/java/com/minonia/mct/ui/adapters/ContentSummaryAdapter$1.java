package com.minonia.mct.ui.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Redraws the summary when the restore reports partially transferred contacts.
 */
class ContentSummaryAdapter$1 extends BroadcastReceiver {
    final ContentSummaryAdapter adapter;

    ContentSummaryAdapter$1(ContentSummaryAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        adapter.notifyDataSetChanged();
    }
}
