/*
 * onCreate builds the whole screen in code: an optional timeline spinner, the selection list
 * filling the free height, three text rows and a start button. loadCategories fills the list,
 * either once at creation with getTimelineMaxDays or, when a timeline exists, each time the
 * spinner reports a selection. Each reload and each selection change reaches the subclass's
 * updateSizeViews, and the start button is enabled or disabled only through updateSpaceStatus. A
 * click calls prepareTransfer, and startTransfer stores initialEta before replacing this screen
 * with ClientInProgressActivity. Subclasses supply the data, the limits, the timeline range and
 * the text formatting through the abstract methods.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils;
import com.bridato.syncdrive.android.ui.p2p.activities.ClientInProgressActivity;
import com.minonia.mct.ui.adapters.ContentSelectionAdapter;
import com.minonia.mct.ui.adapters.ContentSelectionAdapter$OnItemListener;
import com.minonia.mct.ui.adapters.MctSelection;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.TransferableCategory;

import java.util.List;
import java.util.Map;

/**
 * The content picker: lists the categories still to transfer, optionally within a timeline, shows
 * the size, time and space the selection needs, and starts the transfer screen.
 */
public abstract class AbstractSelectContentActivity extends ContentTransferBaseActivity {

    /**
     * Estimated milliseconds of the whole transfer when it started; the progress screen rescales it.
     */
    public static long initialEta;

    /**
     * Null unless isTimelineEnabled returned true in onCreate; onCreate and getTimelineDays both
     * test it for null.
     */
    protected TimelineSpinner timelineSpinner;
    /**
     * Created first in onCreate, because the list and the loads below depend on it; every
     * loadCategories call clears and refills it.
     */
    protected SelectionModel selectionModel;
    /**
     * Most files one transfer may take; 0 means no limit.
     */
    protected long transferLimit;
    protected TextView etaView;
    protected TextView requiredSizeView;
    protected TextView remainingSpaceView;
    /**
     * Besides its own creation in onCreate, only updateSpaceStatus changes its enabled state.
     */
    private Button startButton;
    /**
     * Recomputed on every updateSpaceStatus call from the sign of freeSpace.
     */
    private boolean enoughSpace = true;

    /**
     * A spinner whose entries are labels with a number of days each.
     */
    public static class TimelineSpinner extends Spinner {

        /**
         * Day counts matched to the adapter's entries by position. The array is empty until
         * setEntries runs, so getSelectedDays returns 0 before then.
         */
        private int[] days = new int[0];

        public TimelineSpinner(Context context) {
            super(context);
        }

        /**
         * labelsId and daysId must list entries in the same order, because a label and its day
         * count are paired only by index.
         */
        public final void setEntries(Context context, int labelsId, int daysId) {
            setAdapter(new ArrayAdapter<CharSequence>(context, android.R.layout.simple_spinner_item,
                    context.getResources().getTextArray(labelsId)));
            TypedArray values = context.getResources().obtainTypedArray(daysId);
            days = new int[values.length()];
            for (int i = 0; i < days.length; i++) {
                // getInt returns the default 0 for an entry that is not defined.
                days[i] = values.getInt(i, 0);
            }
            // recycle hands the TypedArray back to the resources, so it must come after the last
            // getInt.
            values.recycle();
        }

        public final int getSelectedDays() {
            int position = getSelectedItemPosition();
            // With no selection (position -1) or more labels than day values, the result is 0; for
            // example, 3 labels, 2 day values and position 2 give 0.
            return position >= 0 && position < days.length ? days[position] : 0;
        }
    }

    /**
     * The selection list; every pending row counts, selected or not.
     */
    public static class SelectionModel extends ContentSelectionAdapter {

        public SelectionModel(Context context, ContentSelectionAdapter$OnItemListener listener) {
            super(context, listener, 0, "");
        }

        /**
         * startTransfer turns this byte count into initialEta.
         */
        public final long getRequiredSize() {
            return getSelectedBytes();
        }

        public final MctSelection[] getSelections() {
            return getSelectedItems();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        selectionModel = new SelectionModel(this, new ContentSelectionAdapter$OnItemListener() {
            @Override
            public void onSelectionChanged(MctSelection selection) {
                updateSizeViews();
                // Qualified with the outer class because the anonymous listener declares its own
                // onSelectionChanged with the same signature; without the qualifier the call would
                // recurse into itself.
                AbstractSelectContentActivity.this.onSelectionChanged(selection);
            }

            @Override
            public void onItemClicked(MctSelection selection) {
            }
        });
        // Read once here, so what isTimelineEnabled returns later neither adds nor removes the
        // spinner.
        if (isTimelineEnabled()) {
            timelineSpinner = new TimelineSpinner(this);
            root.addView(timelineSpinner);
            setupTimelineSpinner();
        }
        ListView list = new ListView(this);
        list.setAdapter(selectionModel);
        // Height 0 with weight 1 lets the list take all the vertical space the text rows and
        // button leave.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        requiredSizeView = new TextView(this);
        etaView = new TextView(this);
        remainingSpaceView = new TextView(this);
        root.addView(requiredSizeView);
        root.addView(etaView);
        root.addView(remainingSpaceView);
        startButton = new Button(this);
        startButton.setText(android.R.string.ok);
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only reaches prepareTransfer; whether startTransfer follows is up to
                // the subclass.
                prepareTransfer();
            }
        });
        root.addView(startButton);
        setContentView(root);
        // Without a spinner, the list loads once here with the maximum day range; with one, the
        // selection listener set in setupTimelineSpinner does the loading.
        if (timelineSpinner == null) {
            loadCategories(getTimelineMaxDays());
        }
    }

    @Override
    protected Object getLogSource() {
        // A fixed name returned for every subclass of this screen.
        return "MCT_ContentSelection";
    }

    protected void setupTimelineSpinner() {
        timelineSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // ping2 gets the raw position before the reload; loadCategories then uses that
                // entry's day count, or 0 if the days array is shorter.
                ping2(position);
                loadCategories(timelineSpinner.getSelectedDays());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Days of content offered: the timeline's choice, or the maximum without a timeline.
     */
    public final int getTimelineDays() {
        // Falls back to getTimelineMaxDays only when no spinner exists; a spinner with no
        // selection yields 0 instead.
        return timelineSpinner != null ? timelineSpinner.getSelectedDays() : getTimelineMaxDays();
    }

    /**
     * Fills the list with the pending categories and standard items, all selected.
     */
    protected final void loadCategories(int days) {
        // Clearing first makes each reload replace the rows instead of appending them; category
        // rows come before the item rows.
        selectionModel.clear();
        for (TransferableCategory category : getCategories(days)) {
            // The argument slot that receives category.getRemaining() here receives item.getSize()
            // in the item loop below.
            selectionModel.add(new MctSelection(category.getName(), label(category.getName()), category.getCount(), 0,
                    category.getRemaining(), true, getSyncTypeIconRes(category.getName()), null));
        }
        // The map key becomes both the row id and the label lookup, and rows follow the map's
        // iteration order.
        for (Map.Entry<String, Item> entry : getItems().entrySet()) {
            Item item = entry.getValue();
            selectionModel.add(new MctSelection(entry.getKey(), label(entry.getKey()), item.getCount(), 0,
                    item.getSize(), true, getSyncTypeIconRes(entry.getKey()), null));
        }
        // The limit is refreshed before updateSizeViews, so any logic that runs from there sees
        // the current getItemLimit value.
        updateTransferLimit();
        updateSizeViews();
    }

    private String label(String key) {
        String title = getSyncTypeTitle(key, false);
        // When getSyncTypeTitle returns INVALID_KEY, the raw key becomes the label; for example, a
        // key "foo" with no title is shown as "foo".
        return "INVALID_KEY".equals(title) ? key : title;
    }

    /**
     * The estimated transfer time of requiredSize bytes at the measured speed.
     */
    protected final String formatEta(long requiredSize) {
        // wireStatistic converts bytes to milliseconds, and formatTime renders those milliseconds
        // as text.
        return MobileContentTransferUtils.formatTime(wireStatistic.calculateMilliseconds(requiredSize));
    }

    /**
     * The transfer can start once something is selected, it fits in freeSpace (what is left after
     * it) and the limit allows it.
     */
    protected final void updateSpaceStatus(long freeSpace, long requiredSize) {
        // Only a negative freeSpace means the selection does not fit. For example, freeSpace -200
        // with requiredSize 1500 shows formatAvailableMemory(1300), the space free before the
        // transfer.
        enoughSpace = freeSpace >= 0;
        if (!enoughSpace) {
            remainingSpaceView.setText(formatAvailableMemory(freeSpace + requiredSize));
        }
        int files = selectionModel.getSelectedCount();
        // All three conditions must hold. A limit of 100 with 120 selected files disables the
        // button even when space allows; a limit of 0 or below skips the count check; requiredSize
        // 0 disables the button.
        startButton.setEnabled(enoughSpace && requiredSize > 0 && (transferLimit <= 0 || files <= transferLimit));
    }

    protected void updateTransferLimit() {
        // The int from getItemLimit widens into the long field.
        transferLimit = getItemLimit();
    }

    protected void startTransfer() {
        // Set before the next screen starts; being static, the value outlives this activity's
        // finish.
        initialEta = wireStatistic.calculateMilliseconds(selectionModel.getRequiredSize());
        startActivityClass(ClientInProgressActivity.class);
        // finish removes the picker from the back stack, so Back from the progress screen does not
        // return here.
        finish();
    }

    /**
     * Read into transferLimit on every reload; a value of 0 or below removes the file-count check.
     */
    protected abstract int getItemLimit();

    /**
     * Used as the day range when no timeline spinner exists.
     */
    protected abstract int getTimelineMaxDays();

    protected abstract boolean isTimelineEnabled();

    /**
     * Called only when the selection does not fit, with freeSpace + requiredSize, the space free
     * before the transfer.
     */
    protected abstract String formatAvailableMemory(long availableMemory);

    /**
     * Called by loadCategories with the spinner's day count, or with getTimelineMaxDays when there
     * is no spinner.
     */
    protected abstract List<TransferableCategory> getCategories(int days);

    /**
     * Its entries are added after the categories on every reload.
     */
    protected abstract Map<String, Item> getItems();

    protected abstract void ping2(int position);

    /**
     * Called after every reload and after each selection change the adapter reports.
     */
    protected abstract void updateSizeViews();

    public abstract String formatRequiredSize(long size);

    /**
     * The start button's click handler is the only caller here.
     */
    protected abstract void prepareTransfer();

    protected abstract boolean isSourceDevice();

    /**
     * Runs after updateSizeViews for each selection change the adapter reports.
     */
    protected abstract void onSelectionChanged(MctSelection selection);
}
