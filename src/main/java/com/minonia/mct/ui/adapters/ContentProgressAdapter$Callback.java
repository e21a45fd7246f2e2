/*
 * Lets the host supply each category's label and icon, plus the error, completed and partial
 * status icons.
 */
package com.minonia.mct.ui.adapters;

public interface ContentProgressAdapter$Callback {
	String getLabel(String category);
	int getIcon(String category);
	int getErrorIcon();
	int getCompletedIcon();
	int getPartialIcon();
}
