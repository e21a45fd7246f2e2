package com.minonia.mct.ui.adapters;

/**
 * Told when a pending row's selection flips and when another row, or its link, is clicked.
 */
public interface ContentSelectionAdapter$OnItemListener {
    void onSelectionChanged(MctSelection item);

    void onItemClicked(MctSelection item);
}
