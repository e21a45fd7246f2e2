/*
 * Base for end-of-transfer summary screens: onCreate sets the subclass layout, builds the views
 * and, when the resource flag allows, tries an automatic connection. initViews fills the progress
 * bar, places the expand indicators of the category list, and builds a ContentSummaryAdapter on a
 * background task from the transferred item categories plus permission categories, setting it on
 * the list when the task finishes. onDestroy unregisters that adapter's receiver once it is
 * attached, and subclasses call showSuccessState to mark a successful transfer.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.util.AsyncTask;
import com.bridato.syncdrive.android.ui.R;
import com.minonia.mct.sdk.net.wifi.AutoConnectionHandler;
import com.minonia.mct.ui.adapters.ContentSummaryAdapter;
import com.minonia.mct.ui.adapters.ContentSummaryAdapter$Callback;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.storage.factory.FileFactory;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public abstract class AbstractTransferSummaryActivity extends ContentTransferBaseActivity implements View.OnClickListener {

    @Inject
    public AutoConnectionHandler mAutoConnectionHandler;

    @Inject
    FileFactory mFileFactory;

    protected List<String> categoryNames;

    ExpandableListView categoryList;

    protected Button actionButton;

    protected TextView titleText;

    protected abstract int getLayoutId();

    /**
     * Initializes all the views.
     *
     **/
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.status_text);

        ProgressBar progress = (ProgressBar) findViewById(R.id.progress_bar);
        // The bar is shown full because the transfer is already over.
        progress.setProgress(progress.getMax());

        categoryList = (ExpandableListView) findViewById(R.id.category_list);

        ExpandableListView lexpListView = categoryList;
        Display display = this.getWindowManager().getDefaultDisplay();
        final DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        // The indicator sits in the last 64 dp of the display width: at density 2 on a
        // 1080-pixel-wide display the bounds are 952 to 1080.
        int toStartEdge = (int) (64f * metrics.density);
        int width = display.getWidth();
        // setIndicatorBoundsRelative exists only from API 18, so older versions use the absolute
        // call.
        if (Build.VERSION.SDK_INT < 18) {
            lexpListView.setIndicatorBounds(width - toStartEdge, width);
        } else {
            lexpListView.setIndicatorBoundsRelative(width - toStartEdge, width);
        }

        actionButton = (Button) findViewById(R.id.action_button);
        actionButton.setOnClickListener(this);
        categoryNames = Arrays.asList(getResources().getStringArray(R.array.category_names));

        new AsyncTask(mLog) {
            @Override
            protected Object doInBackground(Object... arg0) {
                List<ItemCategory> categories = mMobileContentTransferUtils.toItemCategories(mMobileContentTransfer
                        .getItemCategories());
                // Keying by name drops categories with duplicate names, the later entry winning.
                Map<String, ItemCategory> catMap = new HashMap<String, ItemCategory>();
                for (ItemCategory category : categories) {
                    catMap.put(category.getName(), category);
                }
                categories.clear();
                // Permission categories are added first and the list is then sorted;
                // Collections.sort is stable, so entries the comparator ranks equal keep this
                // order.
                categories.addAll(mPermissionHelper.getPermissionCategories());
                categories.addAll(catMap.values());
                Collections.sort(categories, new MCTItemCategorySortComparator());

                return new ContentSummaryAdapter(AbstractTransferSummaryActivity.this, categories,
                        mMobileContentTransfer.getItemsByCategory(), new ContentSummaryAdapter$Callback() {
                    @Override
                    public final int getIncompleteIcon(String categoryName) {

                        // Messages, contacts, call logs and non-transferrable contacts show the
                        // sync icon while unfinished; every other category shows the success icon.
                        return (categoryName.equals("messages.sync")
                                || categoryName.equals("contacts.sync")
                                || categoryName.equals("calllogs.sync")
                                || categoryName.equals("contacts.sync.nonTransferrable"))
                               ? R.drawable.ic_sync_category : R.drawable.ic_success;
                    }

                    @Override
                    public final int getErrorIcon() {
                        return R.drawable.ic_category_default;
                    }

                    @Override
                    public final int getCompletedIcon() {
                        return R.drawable.ic_success;
                    }

                    @Override
                    public final String getErrorMessage(String categoryName) {
                        return getResources().getString(R.string.category_summary_format, getSyncTypeTitle(
                                categoryName, false).toLowerCase());
                    }

                    @Override
                    public final String getLabel(String categoryName) {
                        return getSyncTypeTitle(categoryName, false);
                    }

                }, mFileFactory, getResources().getBoolean(R.bool.content_summary_flag),
                                                  mPermissionHelper.getPermissionState());
            }

            @Override
            protected void onPostExecute(Object adapterObj) {
                ContentSummaryAdapter adapter = (ContentSummaryAdapter) adapterObj;
                // Setting the adapter here is what lets onDestroy find it and unregister its
                // receiver.
                categoryList.setAdapter(adapter);
            }
        }.execute();

        updateCategoryTransferStats();

    }

    @Override
    protected void onDestroy() {
        // The instanceof check skips unregistering when the background task never attached its
        // adapter.
        if (categoryList != null && categoryList.getExpandableListAdapter() instanceof ContentSummaryAdapter) {
            ((ContentSummaryAdapter) categoryList.getExpandableListAdapter()).unregisterReceiver();
        }
        super.onDestroy();
    }

    /**
     * Back presses are ignored on the summary screen.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();

        categoryNames = Arrays.asList(getResources().getStringArray(R.array.category_names));

        if (getResources().getBoolean(R.bool.auto_connect_enabled)) {
            tryAutoConnect(mAutoConnectionHandler, true, false);
        }

    }

    protected final void showSuccessState() {
        // The success icon and title appear only when the resource flag is on and there were items
        // to transfer.
        if (getResources().getBoolean(R.bool.show_success_state) && hasTransferItems()) {
            ImageView completedIcon = (ImageView) findViewById(R.id.complete_icon);
            completedIcon.setImageResource(R.drawable.ic_success);
            titleText.setText(R.string.transfer_success_title);
        }
    }

}
