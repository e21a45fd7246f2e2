/*
 * Holds one selectable content category: its key, label, icon, pending and transferred file
 * counts, byte size, selected flag, detail and type. The type decides how a row behaves. PENDING
 * items are checkable, and only they count toward selection totals. describe builds the row's text
 * from the counts for the count-bearing types. The eight-argument constructor derives the type
 * from the counts; the others take it as given.
 */
package com.minonia.mct.ui.adapters;

import android.content.Context;

import com.minonia.mct.sdk.R;

public class MctSelection {
    private String key;
    private String label;
    private long bytes;
    private int pendingCount;
    private int transferredCount;
    private int icon;
    private boolean selected;
    private String detail;
    private MctSelection$SelectionType type;

    /**
     * Counts and bytes stay zero and the item starts unselected; the type is taken as passed.
     */
    public MctSelection(String key, String label, int icon, MctSelection$SelectionType type){
        this.key = key;
        this.label = label;
        this.icon = icon;
        this.type = type;
    }

    public MctSelection(String key, String label, int pendingCount, int icon, MctSelection$SelectionType type){
        this.key = key;
        this.label = label;
        this.pendingCount = pendingCount;
        this.icon = icon;
        this.type = type;
    }

    /**
     * The type follows from the counts: nothing pending but something transferred gives
     * TRANSFERRED, and everything else gives PENDING. So (0, 5) is TRANSFERRED, while (3, 0), (3,
     * 2) and (0, 0) are PENDING.
     */
    public MctSelection(String key, String label, int pendingCount, int transferredCount, long bytes, boolean selected, int icon, String detail) {
        this.key = key;
        this.label = label;
        this.pendingCount = pendingCount;
        this.transferredCount = transferredCount;
        this.bytes = bytes;
        this.selected = selected;
        this.icon = icon;
        this.detail = detail;

        if (this.pendingCount == 0 && this.transferredCount != 0) {
            this.type = MctSelection$SelectionType.TRANSFERRED;
        } else {
            this.type = MctSelection$SelectionType.PENDING;
        }
    }

    /**
     * For the three count-bearing types, the total is pending plus transferred. With 3 pending and
     * 2 transferred, the partial string gets 5, the label and 3. When either count is zero, the
     * plain string gets the total and label. Other types return the bare label.
     */
    public final String describe(Context context) {
        String text = label;

        if (type == MctSelection$SelectionType.PENDING || type == MctSelection$SelectionType.TRANSFERRED || type == MctSelection$SelectionType.NON_TRANSFERABLE) {
            if (transferredCount > 0 && pendingCount > 0) {
                text = context.getString(R.string.selection_partial_count,
                        pendingCount + transferredCount,
                        label,
                        pendingCount);
            } else {
                text = context.getString(R.string.selection_count,
                        pendingCount + transferredCount,
                        label);
            }
        }

        return text;
    }

    public final String getKey() {
        return key;
    }

    public final String getLabel() {
        return label;
    }

    public final int getIcon() {
        return icon;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean value) {
        selected = value;
    }

    public final int getPendingCount() {
        return pendingCount;
    }

    public final void setPendingCount(int value) {
        pendingCount = value;
    }

    public final int getTransferredCount() {
        return transferredCount;
    }

    public final void setBytes(long value) {
        bytes = value;
    }

    public final long getBytes() {
        return bytes;
    }

    public final String getDetail() {
        return detail;
    }

    public final void setDetail(String value){
        detail = value;
    }

    public final MctSelection$SelectionType getType(){
        return type;
    }

    /**
     * Only the PENDING type counts; TRANSFERRED, INFO and the rest are not pending even if
     * selected is set.
     */
    public final boolean isPending() {
        return type == MctSelection$SelectionType.PENDING;
    }
}
