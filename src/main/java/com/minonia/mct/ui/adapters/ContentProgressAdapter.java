/*
 * Shows one list row per item category, with an icon, a file-count caption and a status icon. The
 * category array is read directly by getCount, getItem and getView. Text and images come from the
 * callback, so the host decides the labels and drawables. setCategories swaps the array and tells
 * the list to redraw.
 */
package com.minonia.mct.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonia.mct.sdk.R;
import com.minonia.p2p.containers.ItemCategory;

public class ContentProgressAdapter extends BaseAdapter {
	private ItemCategory[] categories;
	private final LayoutInflater inflater;
	private final ContentProgressAdapter$Callback callback;
	
	public ContentProgressAdapter(ItemCategory[] categories, Context context, ContentProgressAdapter$Callback callback) {
		super();
		this.callback = callback;
		this.categories = categories;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the whole array rather than merging, then notifies observers so visible rows
	 * rebind.
	 */
	public final void setCategories(ItemCategory[] categories) {
		this.categories = categories;
		notifyDataSetChanged();
	}

	public int getCount() {
		return categories.length;
	}

	public Object getItem(int position) {
		return categories[position];
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * A recycled row is reused as is, and every field is set again below, so no stale values carry
	 * over.
	 */
	public View getView(int position, View convertView, ViewGroup parent){
        ItemCategory category = (ItemCategory) getItem(position);

		if (convertView == null) {
		    convertView = inflater.inflate(R.layout.content_progress_row, null);
		}

		ImageView icon = (ImageView) convertView.findViewById(R.id.category_icon);
		icon.setImageResource(callback.getIcon(category.getName()));

		// Caption is the total file count, two spaces, then the label. For example, 12 files
		// labelled Photos gives "12  Photos".
		String caption = String.format("%d  %s", category.getTotalFiles(), callback.getLabel(category.getName()));
		TextView txtCaption = (TextView) convertView.findViewById(R.id.category_caption);
		txtCaption.setText(caption);

		ImageView status = (ImageView) convertView.findViewById(R.id.category_status);
		// Zero means no status icon. Errors take priority over everything. Otherwise, all files
		// completed gives the completed icon; this includes 0 of 0. Some completed gives the
		// partial icon. None completed leaves zero.
		int resource = 0;
		if (category.getErrorFiles() > 0) {
			resource = callback.getErrorIcon();
		} else {
			if (category.getTotalFiles() == category.getCompletedFiles()) {
				resource = callback.getCompletedIcon();
			} else if (category.getCompletedFiles() > 0) {
				resource = callback.getPartialIcon();
			}
		}
		// Hiding with GONE collapses the slot. The image is still set afterwards, so resource 0
		// also clears a recycled row's old drawable.
		if (resource == 0){
            status.setVisibility(View.GONE);
		} else {
            status.setVisibility(View.VISIBLE);
        }
        status.setImageResource(resource);
		
		return convertView;
	}
}
