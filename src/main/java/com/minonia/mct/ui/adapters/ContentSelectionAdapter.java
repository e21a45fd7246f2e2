/*
 * Binds a list of MctSelection rows to checkbox rows and reports taps to a listener. Pending items
 * toggle their own selected flag when the checkbox is tapped and notify onSelectionChanged. Other
 * items report onItemClicked when the row is tapped. The adapter also sums pending, checked items
 * into byte and count totals and can look a selection up by key. Views are cached in a ViewHolder
 * stored as the row's tag.
 */
package com.minonia.mct.ui.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.minonia.mct.sdk.R;
import com.minonia.mct.ui.adapters.helpers.ViewHolder;
import com.minonia.mct.utils.SpanTokensHelper;

import java.util.ArrayList;
import java.util.List;

public class ContentSelectionAdapter extends ArrayAdapter<MctSelection> {
    private final LayoutInflater inflater;
    final ContentSelectionAdapter$OnItemListener listener;
    private final String title;

    /**
     * Starts with no items; the ArrayAdapter add methods fill it. The resource id of zero is
     * unused because getView inflates its own layout.
     */
    public ContentSelectionAdapter(Context context, ContentSelectionAdapter$OnItemListener listener, int type, String title) {
	    super(context, 0);
        this.listener = listener;
        inflater = LayoutInflater.from(context);
        this.title = title;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled view without a ViewHolder tag is treated like a missing one and re-inflated,
        // so the cast below never sees a null tag.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.content_selection_row, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.selection_icon);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.selection_status);
            holder.description = (TextView) convertView.findViewById(R.id.selection_description);
            holder.notFoundDescription = (TextView) convertView.findViewById(R.id.selection_not_found_description);
            holder.detail = (TextView) convertView.findViewById(R.id.selection_detail);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.selection_checkbox);
            // When the title matches the alternate title string, ignoring case, the checkbox gets
            // the alternate drawable. This happens only on inflation, so a holder keeps its
            // drawable for life.
            if(title.equalsIgnoreCase(getContext().getResources().getString(R.string.alternate_checkbox_title))){
            	holder.checkBox.setButtonDrawable(R.drawable.alternate_checkbox);	
            }
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();

        final MctSelection item = getItem(position);
        // Pending rows listen on the checkbox only. The row's listener is cleared because a
        // recycled row may still carry one bound to an earlier non-pending item.
        if (item.isPending()) {
            convertView.setOnClickListener(null);
            holder.checkBox.setChecked(item.isSelected());
            bindClickListener(holder.checkBox, item);
        } else {
            bindClickListener(convertView, item);
        }

        holder.icon.setImageResource(item.getIcon());

        // NOT_FOUND items use a separate description view, and the other one is hidden so only one
        // shows.
        if(item.getType() == MctSelection$SelectionType.NOT_FOUND ) {
            bindDescription(holder.notFoundDescription, item);
            holder.description.setVisibility(View.GONE);
            holder.notFoundDescription.setVisibility(View.VISIBLE);
        } else {
            bindDescription(holder.description, item);
            holder.description.setVisibility(View.VISIBLE);
            holder.notFoundDescription.setVisibility(View.GONE);
        }

        // The detail text is only filled when the layout already shows the detail view; this
        // adapter never changes that view's visibility.
        if (holder.detail.getVisibility() == View.VISIBLE)
            holder.detail.setText(item.getDetail());

        // Pending rows show the checkbox in place of the status icon. INVISIBLE rather than GONE
        // keeps both slots' space, so rows line up.
        if (item.isPending()) {
            holder.statusIcon.setVisibility(View.INVISIBLE);
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            // Other non-pending types keep whatever image the recycled status view already held.
            if (item.getType() == MctSelection$SelectionType.INFO){
                holder.statusIcon.setImageResource(R.drawable.ic_info);
            } else if (item.getType() == MctSelection$SelectionType.TRANSFERRED){
                holder.statusIcon.setImageResource(R.drawable.ic_transferred);   
            }
            holder.statusIcon.setVisibility(View.VISIBLE);
            holder.checkBox.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    /**
     * The item's type is checked at click time, not bind time, so the handler follows the item's
     * current state.
     */
    private void bindClickListener(View view, final MctSelection item) {
        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (item.isPending()) {
                    // Flips the model first, then sets the box from it, so the box and the item's
                    // flag agree before the listener hears of the change.
                    item.setSelected(!item.isSelected());
                    if (view instanceof CheckBox)
                        ((CheckBox) view).setChecked(item.isSelected());
                    listener.onSelectionChanged(item);
                } else {
                    listener.onItemClicked(item);
                }
            }
        });
    }

    /**
     * Hands the item's description, the "##" token and four spans to SpanTokensHelper. The spans
     * are link colour, underline, bold and a click object built for this item. New span objects
     * are made on every bind.
     */
    private void bindDescription(TextView view, final MctSelection item) {
        SpanTokensHelper.setupTextView(view);
        view.setText(SpanTokensHelper.applyTokenSpans(item.describe(getContext()),
                "##",
                new ForegroundColorSpan(getContext().getResources().getColor(R.color.link_color)),
                new UnderlineSpan(),
                new StyleSpan(Typeface.BOLD),
                new ContentSelectionAdapter$2(this, item)));
    }

    /**
     * Adds the bytes of items that are both pending and checked. For example, checked pending
     * items of 100 and 50 bytes plus an unchecked one of 70 give 150.
     */
    public final long getSelectedBytes(){
        long bytes = 0;

        for (int i = 0; i < getCount(); i++) {
            MctSelection item = getItem(i);
            if (item.isPending()) {
                bytes += item.isSelected() ? item.getBytes() : 0;
            }
        }

        return bytes;
    }

	/**
	 * Counts pending files, not rows: each checked pending item adds its pendingCount. Items with
	 * counts 3 and 4 give 7.
	 */
	public final int getSelectedCount(){
        int count = 0;

        for (int i = 0; i < getCount(); i++) {
            MctSelection item = getItem(i);
            if (item.isPending()) {
                count += item.isSelected() ? item.getPendingCount() : 0;
            }
        }
		return count;
	}

	/**
	 * Collects every pending item in list order, whether or not it is checked.
	 */
	public final MctSelection[] getSelectedItems(){
        List<MctSelection> items = new ArrayList<MctSelection>();
        for (int i = 0; i < getCount(); i++) {
            MctSelection item = getItem(i);
            if (item.isPending()) {
                items.add(item);
            }
        }
        MctSelection[] res = new MctSelection[items.size()];
        items.toArray(res);
		return res;
	}

    /**
     * Returns the first item whose key equals the given key, or null when none matches.
     */
    public final MctSelection findSelection(String key) {
    	for (int i = 0; i < getCount(); i++) {
            MctSelection item = getItem(i);
            if(item.getKey().equals(key)) {
           	 return item;
            }
        }
		return null;
    }
}
