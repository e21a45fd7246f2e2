/*
 * Drives an expandable list with one group per item category and child rows giving details. Child
 * 0 is a summary of counts and sizes, with a restore result when restoring. The next children list
 * the category's file names. When scanning, the contacts sync category also has trailing rows for
 * partially transferred contacts. These come from RestoreManager's static list, so
 * getChildrenCount and getChildView must read the same state. When not restoring, a local
 * broadcast receiver is registered in the constructor and stays registered until
 * unregisterReceiver is called.
 */
package com.minonia.mct.ui.adapters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallevel.transfer.IPIMNotTransferredField;
import com.vallevel.transfer.IPIMPartiallyTransferredItem;
import com.minonia.mct.sdk.R;
import com.minonia.mct.sdk.content.restore.RestoreManager;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.storage.factory.FileFactory;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class ContentSummaryAdapter extends BaseExpandableListAdapter {
    private ContentSummaryAdapter$Callback callback;

    private final LayoutInflater inflater;
    private final Context context;

    private List<ItemCategory> categories;
    private final Map<String, List<Item>> itemsByCategory;

    private final FileFactory fileFactory;
    private final boolean restoring;
    /**
     * Keyed by category name. During a restore, a non-null entry marks the category as failed,
     * which drives the error icon and the callback's error message.
     */
    final Map<String, ItemCategory> categoryMap;
    /**
     * Stays null when restoring, since no receiver is registered then; unregisterReceiver relies
     * on that.
     */
    private BroadcastReceiver partiallyTransferredReceiver;


    public ContentSummaryAdapter(final Context context, List<ItemCategory> categories,
                                 Map<String, List<Item>> items, ContentSummaryAdapter$Callback callback,
                                 FileFactory fileFactory, boolean restoring, Map<String, ItemCategory> categoryMap) {
        super();
        this.context = context;
        this.callback = callback;
        inflater = LayoutInflater.from(this.context);
        this.categories = categories;
        itemsByCategory = items;
        this.fileFactory = fileFactory;
        this.restoring = restoring;
        this.categoryMap = categoryMap;

        // Only a scan needs live updates of partially transferred contacts, matching
        // isContactsCategory, which ignores restores.
        if (!this.restoring) {
            LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(context);
            ContentSummaryAdapter$1 broadcastBackUpRecBroadCastReceiver = new ContentSummaryAdapter$1(this);
            IntentFilter intentFilter = new IntentFilter("com.minonia.mct.sdk.content.restore.partiallyTransferredContacts");
            lbm.registerReceiver(broadcastBackUpRecBroadCastReceiver, intentFilter);
            partiallyTransferredReceiver = broadcastBackUpRecBroadCastReceiver;
        }
    }

    /**
     * Stops listening for the partially transferred contacts broadcast. The screen showing this
     * adapter calls it when it is destroyed.
     */
    public final void unregisterReceiver() {
        // The field is not cleared afterwards, so a second call unregisters the same receiver
        // again.
        if (partiallyTransferredReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(partiallyTransferredReceiver);
        }
    }

    /**
     * Child rows are built directly from the category data in getChildView, so no child object or
     * id is exposed.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    /**
     * Returns true if the provide category name is for contacts, and this adapter
     * is being used for scanning (not restore).
     *
     * @param categoryName the name of the category being evaluated
     * @return true if the category is supported, false if not.
     */
    private boolean isContactsCategory(String categoryName) {
        // Special handling for contact.sync only for SCAN when restoring
        // should be handled the same as other categories.
        return !restoring && "contacts.sync".equals(categoryName);
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        // A new row is inflated for every child and convertView is ignored, so each row starts
        // with default visibility and colour.
        View view = inflater.inflate(R.layout.summary_child_row,
                null);

        String text = "";
        String categoryName = categories.get(groupPosition).getName();
        if (childPosition == 0) {
            ItemCategory category = (ItemCategory) getGroup(groupPosition);

            text = context.getString(R.string.summary_counts, category.getCompletedFiles(),
                    category.getTotalFiles(),
                    formatBytes(category.getCompletedBytes()),
                    formatBytes(category.getTotalBytes()));

            // The first item's progress value is read as a status code. Any positive code shows
            // the failed text unless it is one of the listed codes, which show success. Zero or
            // negative codes show nothing.
            if (restoring && itemsByCategory.get(categoryName) != null
                    && itemsByCategory.get(categoryName).size() > 0) {

                int status = itemsByCategory.get(categoryName).get(0)
                        .getProgress();

                if (status > 0) {
                    String strRestoreResult = context
                            .getString(R.string.restore_failed);
                    switch (status) {
                        case 200:
                        case 201:
                        case 202:
                        case 203:
                        case 206:
                            strRestoreResult = context
                                    .getString(R.string.restore_succeeded);
                            break;
                        default:
                            break;
                    }

                    TextView restoreResult = (TextView) view
                            .findViewById(R.id.restore_result);
                    restoreResult.setVisibility(View.VISIBLE);
                    restoreResult.setText(strRestoreResult);
                }
            } else if (restoring && categoryMap.get(categoryName) != null) {
                String status = callback.getErrorMessage(categoryName);
                if (!TextUtils.isEmpty(status)) {
                    TextView restoreResult = (TextView) view
                            .findViewById(R.id.restore_result);
                    restoreResult.setVisibility(View.VISIBLE);
                    restoreResult.setText(status);
                }
            }
        } else {
            List<Item> items = itemsByCategory.get(categoryName);
            int extra = items != null ? items.size() : 0;
            // With 2 file items, children 1 and 2 are files. Child 3 maps to partially transferred
            // index 3 - 1 - 2 = 0. For other categories those rows keep empty text.
            if (childPosition > extra) {//its a contact sync item showing a list of non transferred fields
                if (isContactsCategory(categoryName)) {
                    int index = childPosition - 1 - extra;
                    IPIMPartiallyTransferredItem parentItem = (IPIMPartiallyTransferredItem) RestoreManager.getPartiallyTransferredItems().get(
                            index);

                    String myID = parentItem.getDisplayName();
                    String name = parent.getResources().getString(R.string.partially_transferred_item, myID);

                    List<IPIMNotTransferredField> notTransferredFields = parentItem.getNotTransferredFields();
                    for (IPIMNotTransferredField apiField : notTransferredFields) {
                        String myField = apiField.getField().name();
                        // The reason's enum constant name is lowercased and its underscores become
                        // spaces, so A_B reads "a b".
                        String reason = apiField.getReason().name().toLowerCase().replace("_", " ");
                        name += parent.getResources().getString(R.string.not_transferred_field, myField, reason);
                    }

                    text = name;
                }
            } else {//its an item of the category showing its file name
                // Child positions start at 1 for files because position 0 is the summary, hence
                // the minus one.
                Item item = items.get(childPosition - 1);
                text = fileFactory.create(item.getPath()).getName();
            }
        }

        TextView child = (TextView) view.findViewById(R.id.child_text);
        child.setText(text);
        // Screen readers get the separator string in place of each "/", so paths are read aloud as
        // words.
        if (text != null && text.contains("/")) {
            String contentDescriptionStr = text.replaceAll("/", context.getString(R.string.path_separator_description));
            child.setContentDescription(contentDescriptionStr);
        }
        if (childPosition > 0) {
            child.setTextColor(0xFFFF0000);//red text for every row after the summary row
        }
        return view;
    }

    /**
     * One summary row, plus one per item, plus, for contacts sync during a scan, one per partially
     * transferred contact. For example, 3 items and 2 contacts give 1 + 3 + 2 = 6.
     */
    public int getChildrenCount(int groupPosition) {
        ItemCategory category = categories.get(groupPosition);
        List<Item> items = itemsByCategory.get(category.getName());

        int count = 1;

        if (items != null && !items.isEmpty()) {
            count += items.size();
        }
        if (isContactsCategory(category.getName())) {
            count += RestoreManager.getPartiallyTransferredCount();
        }
        return count;
    }

    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    public int getGroupCount() {
        return categories.size();
    }

    /**
     * Every group reports id 0, so ids can't tell groups apart; hasStableIds returns false to
     * match.
     */
    public long getGroupId(int groupPosition) {
        return 0;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        if (convertView == null)
            convertView = inflater.inflate(R.layout.summary_group_row, null);

        ItemCategory category = (ItemCategory) getGroup(groupPosition);

        // The caption uses the completed count, not the total, followed by the label. Contacts
        // sync during a scan appends the partially transferred count when it is above zero.
        String caption = String.valueOf(category.getCompletedFiles()) + " "
                + callback.getLabel(category.getName());

        if (isContactsCategory(category.getName())) {
            int pti = RestoreManager.getPartiallyTransferredCount();
            if (pti > 0) {

                caption += this.context.getString(R.string.partially_transferred_count, pti);
            }
        }

        TextView text = (TextView) convertView.findViewById(R.id.group_caption);
        text.setText(caption);

        int resource = 0;
        ImageView summary = (ImageView) convertView.findViewById(R.id.group_status);

        // Failed files, or a restore whose categoryMap has an entry for this category, take
        // priority. Otherwise all completed gives the completed icon, and anything less asks the
        // callback for an incomplete icon per category.
        if (category.getErrorFiles() > 0
                || (restoring
                && this.categoryMap != null && this.categoryMap
                .get(category.getName()) != null)) {
            resource = callback.getErrorIcon();
        } else {
            if (category.getTotalFiles() == category.getCompletedFiles()) {
                resource = callback.getCompletedIcon();
            } else {
                resource = callback.getIncompleteIcon(category.getName());
            }
        }

        // A zero resource hides the view, and setting it also clears a recycled row's old image.
        if (resource == 0)
            summary.setVisibility(View.GONE);
        else
            summary.setVisibility(View.VISIBLE);
        summary.setImageResource(resource);

        return convertView;
    }

    public boolean hasStableIds() {
        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Picks the largest 1024-based unit not above the value, then shows at most one decimal with
     * grouping. For 1536 bytes, log10(1536)/log10(1024) is about 1.06, giving level 1 and "1.5
     * KB". For 500 bytes it gives "500 B". Zero or negative gives "0".
     */
    private static String formatBytes(long bytes) {
        String res = "0";

        if (bytes > 0) {
            String[] units = new String[]{"B", "KB", "MB", "GB", "TB"};
            int level = (int) (Math.log10(bytes) / Math.log10(1024));
            res = new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, level)) + " " + units[level];
        }

        return res;
    }

}
