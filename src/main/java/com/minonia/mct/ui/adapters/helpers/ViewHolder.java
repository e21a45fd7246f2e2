package com.minonia.mct.ui.adapters.helpers;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one selection row, kept as the row's tag.
 */
public class ViewHolder {
    public ImageView icon;
    public ImageView statusIcon;
    public TextView description;
    public TextView notFoundDescription;
    public TextView detail;
    public CheckBox checkBox;
}
