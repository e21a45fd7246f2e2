package com.minonia.mct.ui.adapters;

import android.text.style.ClickableSpan;
import android.view.View;

/**
 * The link part of a row description: a click reports the row to the listener.
 */
class ContentSelectionAdapter$2 extends ClickableSpan {
    final ContentSelectionAdapter adapter;
    final MctSelection item;

    ContentSelectionAdapter$2(ContentSelectionAdapter adapter, MctSelection item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View widget) {
        adapter.listener.onItemClicked(item);
    }
}
