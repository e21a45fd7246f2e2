package com.minonia.mct.ui.adapters;

/**
 * Supplies group labels, restore error texts and drawable ids. An icon id of 0 hides it.
 */
public interface ContentSummaryAdapter$Callback {
    String getLabel(String category);

    String getErrorMessage(String category);

    int getErrorIcon();

    int getCompletedIcon();

    int getIncompleteIcon(String category);
}
