/*
 * Drives the receiving side's transfer-progress screen. Each progress update becomes per-category
 * rows, a byte progress bar, a free-space line and an ETA, and an optional app-recommendation
 * panel is offered alongside. initViews wires the views and listeners, onTransferServiceReady
 * shows the progress view and decides whether to show the panel, and updateProgress2 builds rows
 * on the calling thread and posts every view change to the UI thread. Finishing is gated by shared
 * flags: once the transfer is complete the screen closes at once unless the panel was shown, in
 * which case it waits for a No answer or for the Yes confirmation dialog to be dismissed. Each of
 * the four completion paths checks and sets finishing, so onCleanup and finish run from them at
 * most once. stopTransfer cancels and leaves for a subclass result, the launcher or the main menu,
 * depending on a resource flag and login state.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils;
import com.bridato.syncdrive.android.model.util.PreferenceManager;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.dialogs.factory.DialogFactory;
import com.bridato.syncdrive.android.ui.p2p.adapters.ApplicationRecomendationAdapter;
import com.minonia.mct.ui.adapters.ContentProgressAdapter;
import com.minonia.mct.ui.adapters.ContentProgressAdapter$Callback;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.RestoreDetails;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.storage.factory.FileFactory;

import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public abstract class AbstractTargetTransferInProgressActivity extends AbstractTransferInProgressActivity {
    /**
     * Completed file count of the merged messages.sync row from the latest progress update; being
     * static, it is shared by all instances and outlives this activity.
     */
    public static int completedMessages;
    protected String remainingLabel;
    /**
     * Category names in display order, loaded from a string-array resource in onCreate;
     * ItemCategorySortComparator ranks rows by their index in this list.
     */
    protected List<String> categoryOrder;
    protected View completedView;
    protected View progressView;
    protected ContentProgressAdapter contentProgressAdapter;
    protected ProgressBar progressBar;
    protected TextView statusText;
    protected TextView etaText;
    protected TextView freeSpaceText;
    protected ImageView closeIcon;
    protected Button cancelButton;
    protected Dialog confirmationDialog;
    protected Button yesButton;
    protected Button noButton;
    @Inject
    PreferenceManager mPreferenceManager;
    @Inject
    ApiConfigManager mApiConfigManager;
    @Inject
    FileFactory mFileFactory;
    @Inject
    protected DialogFactory mDialogFactory;
    private GridView recommendationGrid;
    ApplicationRecomendationAdapter recommendationAdapter;
    protected RelativeLayout recommendationLayout;
    /**
     * Set when the Yes confirmation dialog is dismissed; together with recommendationDeclined it
     * tells the completion checks that the user has answered the recommendation panel.
     */
    protected boolean dialogDismissed = false;
    protected boolean recommendationDeclined = false;
    /**
     * Set just before onCleanup and finish on each completion path and never cleared here, so a
     * later progress update or dialog callback cannot finish a second time.
     */
    boolean finishing = false;
    /**
     * Set by updateProgress2 when the categories report completion; the No and dismiss handlers
     * finish only once this is true.
     */
    boolean transferComplete = false;
    private boolean hasMessages = false;
    /**
     * Persisted as download_app_stop by stopTransfer.
     */
    private boolean transferStopped = false;
    /**
     * True while the recommendation panel counts as on screen; when it is true at completion,
     * finishing waits for the user's answer instead of closing at once.
     */
    public boolean recommendationShown = false;
    /**
     * Bundle ids and app names ticked in the grid, kept in matching order; both lists are written
     * to preferences on each tick.
     */
    protected ArrayList<String> selectedBundles = new ArrayList<>();
    protected ArrayList<String> selectedAppNames = new ArrayList<>();

    /**
     * Orders ItemCategory rows by the position of their name in categoryOrder. A name missing from
     * the list gets index -1 and so sorts ahead of every listed name; with categoryOrder
     * [contacts.sync, messages.sync], messages.sync (1) comes after contacts.sync (0).
     */
    private class ItemCategorySortComparator implements Comparator {
        final AbstractTargetTransferInProgressActivity activity;

        private ItemCategorySortComparator() {
            this.activity = AbstractTargetTransferInProgressActivity.this;
        }

        @Override
        public int compare(Object a, Object b) {
            ItemCategory ic1 = (ItemCategory) a;
            ItemCategory ic2 = (ItemCategory) b;
            return this.activity.categoryOrder.indexOf(ic1.getName()) - this.activity.categoryOrder.indexOf(ic2.getName());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any progress update is sorted, since the comparator reads this list.
        this.categoryOrder = Arrays.asList(getResources().getStringArray(R.array.o));
        // The static exited flag, read in updateProgress2, picks which ETA calculation is shown.
        exited = getResources().getBoolean(R.bool.an);
    }

    /**
     * The empty body ignores the back key, so the screen is left only through the cancel button,
     * stopTransfer or the completion paths.
     */
    @Override // android.app.Activity
    public void onBackPressed() {
    }

    @Override
    protected final void initViews() {
        // The adapter starts with no rows and receives its categories from updateProgress2; the
        // callback supplies the status icons plus per-key icons and labels.
        this.contentProgressAdapter = new ContentProgressAdapter(new ItemCategory[0], this, new ContentProgressAdapter$Callback() {
            @Override
            public final int getCompletedIcon() {
                return R.drawable.o;
            }

            @Override
            public final int getErrorIcon() {
                return R.drawable.c;
            }

            @Override
            public final int getIcon(String key) {
                return AbstractTargetTransferInProgressActivity.getSyncTypeIconRes(key);
            }

            @Override
            public final int getPartialIcon() {
                return R.drawable.cM;
            }

            @Override
            public final String getLabel(String key) {
                String valueName = getSyncTypeTitle(key, false);
                // Only the contacts key gets an extra string appended after its title.
                if ("contacts.sync".equals(key)) {
                    return valueName + " " + getString(R.string.kV);
                }
                return valueName;
            }
        });
        this.statusText = (TextView) findViewById(R.id.il);
        this.etaText = (TextView) findViewById(R.id.eG);
        this.completedView = findViewById(R.id.cF);
        // The completed view starts hidden; showProgress later swaps it with the progress view.
        this.completedView.setVisibility(View.INVISIBLE);
        this.progressView = findViewById(R.id.jo);
        this.progressBar = (ProgressBar) findViewById(R.id.ij);
        this.freeSpaceText = (TextView) findViewById(R.id.eD);
        this.recommendationLayout = (RelativeLayout) findViewById(R.id.F);
        ListView categoryProgress = (ListView) findViewById(R.id.gk);
        this.cancelButton = (Button) findViewById(R.id.ik);
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AbstractTargetTransferInProgressActivity.this.onCancelClicked();
            }
        });
        TextView recommendationTitle = (TextView) findViewById(R.id.jJ);
        // Layouts without the recommendation section return null for these views, hence the null
        // checks.
        if (recommendationTitle != null) {
            recommendationTitle.setText(getString(R.string.ml, new Object[]{getString(R.string.aB)}));
        }
        this.yesButton = (Button) findViewById(R.id.bN);
        if (this.yesButton != null) {
            // Yes stays disabled until at least one app is ticked in the grid.
            this.yesButton.setEnabled(false);
        }
        this.noButton = (Button) findViewById(R.id.bJ);
        this.recommendationGrid = (GridView) findViewById(R.id.fw);
        this.recommendationAdapter = new ApplicationRecomendationAdapter(this, this.mLog, this.mApiConfigManager);
        if (this.recommendationGrid != null) {
            this.recommendationGrid.setAdapter(this.recommendationAdapter);
            this.recommendationGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long row) {
                    // Tapping anywhere on a cell flips its checkbox, then the bundle and name at
                    // that position are added or removed by value; remove drops the first equal
                    // entry.
                    final CheckBox chkbox = (CheckBox) view.findViewById(R.id.ck);
                    chkbox.setChecked(!chkbox.isChecked());
                    boolean checked = chkbox.isChecked();
                    String name = AbstractTargetTransferInProgressActivity.this.recommendationAdapter.appBundles.get(position);
                    String appNameData = AbstractTargetTransferInProgressActivity.this.recommendationAdapter.appNames.get(position);
                    if (checked) {
                        AbstractTargetTransferInProgressActivity.this.selectedBundles.add(name);
                        AbstractTargetTransferInProgressActivity.this.selectedAppNames.add(appNameData);
                    } else {
                        AbstractTargetTransferInProgressActivity.this.selectedBundles.remove(name);
                        AbstractTargetTransferInProgressActivity.this.selectedAppNames.remove(appNameData);
                    }
                    // List.toString gives a bracketed, comma-and-space form that this regex strips
                    // to a plain comma list, e.g. [a.b, c.d] becomes a.b,c.d; any whitespace
                    // inside an entry is removed as well.
                    String selectedBundlesString = AbstractTargetTransferInProgressActivity.this.selectedBundles.toString().replaceAll("[\\s\\[\\]]", "");
                    AbstractTargetTransferInProgressActivity.this.mPreferencesEndPoint.putString("download_app_bundle", selectedBundlesString);
                    String selectedNamesString = AbstractTargetTransferInProgressActivity.this.selectedAppNames.toString().replaceAll("[\\s\\[\\]]", "");
                    AbstractTargetTransferInProgressActivity.this.mPreferencesEndPoint.putString("download_app_name", selectedNamesString);
                    // Enables Yes only while the selection is non-empty, so unticking the last app
                    // disables it again.
                    if (AbstractTargetTransferInProgressActivity.this.selectedBundles != null && !AbstractTargetTransferInProgressActivity.this.selectedBundles.isEmpty()) {
                        AbstractTargetTransferInProgressActivity.this.yesButton.setEnabled(true);
                    } else {
                        AbstractTargetTransferInProgressActivity.this.yesButton.setEnabled(false);
                    }
                    AbstractTargetTransferInProgressActivity.this.mLog.d(getLogSource().toString(), "onItemClick@@= " + selectedBundlesString + "Names= " + selectedNamesString);
                }
            });
            // Yes stores recommend_status 1 and records the chosen names as additional values,
            // then shows the timed confirmation dialog; finishing happens from that dialog's
            // dismiss listener, not here.
            this.yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbstractTargetTransferInProgressActivity.this.mLog.d(getLogSource().toString(), "onClickYES@@" + AbstractTargetTransferInProgressActivity.this.dialogDismissed);
                    AbstractTargetTransferInProgressActivity.this.recommendationLayout.setVisibility(View.GONE);
                    AbstractTargetTransferInProgressActivity.this.mPreferencesEndPoint.putInt("recommend_status", 1);
                    for (int j = 0; j < AbstractTargetTransferInProgressActivity.this.selectedAppNames.size(); j++) {
                        AbstractTargetTransferInProgressActivity.this.mLog.d(getLogSource().toString(), "onClickYES@@ adding application into analytics " + AbstractTargetTransferInProgressActivity.this.selectedAppNames.get(j));
                    }
                    setAdditionalValue("selectedapp", StringUtils.join(AbstractTargetTransferInProgressActivity.this.selectedAppNames, ','));
                    setAdditionalValue("appRecommendation", AbstractTargetTransferInProgressActivity.this.yesButton.getText().toString());
                    AbstractTargetTransferInProgressActivity.this.showRecommendationConfirmation();
                }
            });
            // No stores recommend_status -1 and recommendation_completed; with the
            // once-per-lifecycle resource flag on, the latter stops onTransferServiceReady from
            // offering the panel again.
            this.noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AbstractTargetTransferInProgressActivity.this.recommendationDeclined = true;
                    AbstractTargetTransferInProgressActivity.this.mLog.d(getLogSource().toString(), "onClickNO@@" + AbstractTargetTransferInProgressActivity.this.recommendationDeclined);
                    AbstractTargetTransferInProgressActivity.this.recommendationLayout.setVisibility(View.GONE);
                    AbstractTargetTransferInProgressActivity.this.mPreferencesEndPoint.putInt("recommend_status", -1);
                    AbstractTargetTransferInProgressActivity.this.mPreferencesEndPoint.putBoolean("recommendation_completed", true);
                    setAdditionalValue("appRecommendation", AbstractTargetTransferInProgressActivity.this.noButton.getText().toString());
                    // recommendationDeclined was just set, so this reduces to finishing now if the
                    // transfer is already complete and nothing has finished yet; otherwise the
                    // completion branch of updateProgress2 finishes later, since
                    // recommendationShown stays true.
                    if (!AbstractTargetTransferInProgressActivity.this.finishing && AbstractTargetTransferInProgressActivity.this.transferComplete && (AbstractTargetTransferInProgressActivity.this.dialogDismissed || AbstractTargetTransferInProgressActivity.this.recommendationDeclined)) {
                        AbstractTargetTransferInProgressActivity.this.finishing = true;
                        AbstractTargetTransferInProgressActivity.this.dialogDismissed = false;
                        AbstractTargetTransferInProgressActivity.this.recommendationDeclined = false;
                        AbstractTargetTransferInProgressActivity.this.transferComplete = false;
                        AbstractTargetTransferInProgressActivity.this.onCleanup();
                        AbstractTargetTransferInProgressActivity.this.finish();
                    }
                }
            });
        }
        // The close icon hides the layout and stops finishing from waiting for an answer. It
        // stores neither recommend_status nor recommendation_completed, so the recommendation
        // can be offered again.
        this.closeIcon = (ImageView) findViewById(R.id.fT);
        this.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AbstractTargetTransferInProgressActivity.this.recommendationLayout != null) {
                    AbstractTargetTransferInProgressActivity.this.recommendationLayout.setVisibility(View.GONE);
                    AbstractTargetTransferInProgressActivity.this.recommendationShown = false;
                }
            }
        });
        categoryProgress.setAdapter(this.contentProgressAdapter);
    }

    /**
     * Shows a title-less dialog with a transparent window and the confirmation text, and dismisses
     * it after 3000 ms unless it is already gone. Any dismissal runs the listener, which sets
     * dialogDismissed and finishes if the transfer is complete; if it is not, the flag stays set
     * so the completion branch of updateProgress2 finishes instead.
     */
    protected final void showRecommendationConfirmation() {
        String message = getString(R.string.mn, new Object[]{getString(R.string.aB)});
        android.view.LayoutInflater inflate = LayoutInflater.from(this);
        View vw = inflate.inflate(R.layout.cj, null);
        this.confirmationDialog = new Dialog(this);
        // Feature 1 is Window.FEATURE_NO_TITLE; it has to be requested before setContentView.
        this.confirmationDialog.requestWindowFeature(1);
        this.confirmationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.confirmationDialog.setContentView(vw);
        TextView dialogTitle = (TextView) this.confirmationDialog.findViewById(R.id.dU);
        dialogTitle.setText(message);
        this.confirmationDialog.show();
        Handler h = new Handler();
        Runnable dialogTimer = new Runnable() {
            @Override
            public void run() {
                // Checks isShowing so a dialog the user already closed is not dismissed again.
                if (AbstractTargetTransferInProgressActivity.this.confirmationDialog != null && AbstractTargetTransferInProgressActivity.this.confirmationDialog.isShowing()) {
                    AbstractTargetTransferInProgressActivity.this.confirmationDialog.dismiss();
                }
            }
        };
        this.confirmationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AbstractTargetTransferInProgressActivity.this.mLog.d(getLogSource().toString(), "onDismiss@@");
                AbstractTargetTransferInProgressActivity.this.dialogDismissed = true;
                if (!AbstractTargetTransferInProgressActivity.this.finishing && AbstractTargetTransferInProgressActivity.this.transferComplete && (AbstractTargetTransferInProgressActivity.this.dialogDismissed || AbstractTargetTransferInProgressActivity.this.recommendationDeclined)) {
                    AbstractTargetTransferInProgressActivity.this.finishing = true;
                    AbstractTargetTransferInProgressActivity.this.dialogDismissed = false;
                    AbstractTargetTransferInProgressActivity.this.recommendationDeclined = false;
                    AbstractTargetTransferInProgressActivity.this.transferComplete = false;
                    AbstractTargetTransferInProgressActivity.this.onCleanup();
                    AbstractTargetTransferInProgressActivity.this.finish();
                }
            }
        });
        // The dismiss listener is already attached, so the timed dismissal also reaches the finish
        // check.
        h.postDelayed(dialogTimer, 3000);
    }

    /**
     * Runs when the transfer service is available: switches to the progress view and decides
     * whether to show the recommendation panel.
     */
    @Override
    protected final void onTransferServiceReady() {
        super.onTransferServiceReady();
        showProgress(true);
        int recommendStatus = this.mPreferencesEndPoint.getInt("recommend_status", 0);
        boolean recommendationStop = this.mPreferencesEndPoint.getBoolean("download_app_stop");
        boolean isRecommended = this.mPreferencesEndPoint.getBoolean("recommendation_completed");
        boolean recommendationEnabled = getResources().getBoolean(R.bool.a);
        boolean recommendationOncePerLifecycle = getResources().getBoolean(R.bool.ag);
        // The panel shows only if the feature resource is on, the layout and adapter exist with at
        // least one bundle, and either the once-per-lifecycle flag is off or the panel was never
        // completed and recommend_status is still 0 or the last transfer was stopped. Example:
        // after Yes, status is 1 and recommendation_completed is unset, so with the once flag on
        // it reappears only when download_app_stop is true.
        if (recommendationEnabled && ((!isRecommended || !recommendationOncePerLifecycle) && this.recommendationLayout != null && this.recommendationAdapter != null && this.recommendationAdapter.appBundles.size() > 0 && (recommendStatus == 0 || recommendationStop || !recommendationOncePerLifecycle))) {
            // Clears the stop marker so it reopens the panel for one session only.
            this.mPreferencesEndPoint.putBoolean("download_app_stop", false);
            this.recommendationLayout.setVisibility(View.VISIBLE);
            this.recommendationShown = true;
        }
    }

    /**
     * Cancels the transfer and leaves the screen; the cancel button is disabled first so a second
     * tap cannot cancel again. Storing download_app_stop as true lets the next
     * onTransferServiceReady offer the recommendation panel again.
     */
    public final void stopTransfer() {
        this.cancelButton.setEnabled(false);
        cancelTransfer();
        this.transferStopped = true;
        this.mPreferencesEndPoint.putBoolean("download_app_stop", this.transferStopped);
        // Three exits, checked in order: when a resource flag is on, event 13 is broadcast and the
        // subclass gets result 999; a user who is not authenticated returns to the app's launcher
        // activity; otherwise the main menu opens.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (AbstractTargetTransferInProgressActivity.this.getResources().getBoolean(R.bool.ak)) {
                    MctUpdateBroadcast.sendMctEvent(AbstractTargetTransferInProgressActivity.this.getApplicationContext(), 13);
                    AbstractTargetTransferInProgressActivity.this.finishWithResult(999);
                    AbstractTargetTransferInProgressActivity.this.finish();
                    return;
                }
                if (!AbstractTargetTransferInProgressActivity.this.isLoggedIn()) {
                    PackageManager pm = AbstractTargetTransferInProgressActivity.this.getPackageManager();
                    Intent intent = pm.getLaunchIntentForPackage(AbstractTargetTransferInProgressActivity.this.getApplicationContext().getPackageName());
                    intent.addCategory("android.intent.category.LAUNCHER");
                    // It brings the existing launcher task to the front and clears the activities
                    // above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    AbstractTargetTransferInProgressActivity.this.startActivity(intent);
                    AbstractTargetTransferInProgressActivity.this.finish();
                    return;
                }
                Intent intent2 = new Intent(AbstractTargetTransferInProgressActivity.this.getApplicationContext(), MainMenuActivity.class);
                // It reuses the main menu if that is already on top.
                intent2.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                AbstractTargetTransferInProgressActivity.this.startActivity(intent2);
                AbstractTargetTransferInProgressActivity.this.finish();
            }
        });
    }

    protected final boolean isLoggedIn() {
        boolean isLoggedIn = this.mAuthenticationStorage.isAuthenticated();
        this.mLog.d(getLogSource().toString(), "isLoggedInToCloud: %b", Boolean.valueOf(isLoggedIn));
        return isLoggedIn;
    }

    /**
     * true shows the progress view, hides the completed view (4 is View.INVISIBLE, 0 is
     * View.VISIBLE) and enables cancel; false does the reverse. The subclass loading state follows
     * the same flag.
     */
    private void showProgress(boolean show) {
        this.completedView.setVisibility(show ? 4 : 0);
        this.progressView.setVisibility(show ? 0 : 4);
        this.cancelButton.setEnabled(show);
        setLoadingState(show);
    }

    /**
     * Non-message categories map one to one onto rows, while message categories collapse into a
     * single messages.sync row. An incomplete update refreshes the ETA, status and progress bar
     * and broadcasts event 11 for the current category; a complete update switches to the
     * completed view, broadcasts event 12 and may finish the activity.
     */
    @Override
    protected final void updateProgress2(final AllTransferableCategories currentCategories, final long totalRemaining, final TransferableCategory currentCategory, final long bytesSent, final long bytesTotal) {
        List<ItemCategory> categoriesList = new ArrayList<>();
        // Accumulator for message categories; its null name is never added, because the first
        // message category replaces it before the add.
        ItemCategory messagesCat = new ItemCategory(null, 0, 0, 0, 0L, 0L);
        int messagesIndex = -1;
        for (int i = 0; i < currentCategories.size(); i++) {
            TransferableCategory cat = currentCategories.get(i);
            // All message categories are merged into a single "messages.sync" entry
            if (MobileContentTransferUtils.isMessageCategory(cat.getName())) {
                // Each message category adds its counts and bytes onto the running totals.
                // Example: two message categories with 10 and 5 files, 4 and 5 of them
                // transferred, give a merged row of 15 files with 9 completed; completed bytes add
                // each size minus its remaining.
                messagesCat = new ItemCategory("messages.sync", cat.getCount() + messagesCat.getTotalFiles(), cat.getTransferredFiles() + messagesCat.getCompletedFiles(), 0, cat.getSizeInBytes() + messagesCat.getTotalBytes(), (cat.getSizeInBytes() - cat.getRemaining()) + messagesCat.getCompletedBytes());
                if (messagesIndex == -1) {
                    categoriesList.add(messagesCat);
                    // The merged row's list position equals i, because every earlier category
                    // added exactly one row; later message categories overwrite that row in place.
                    messagesIndex = i;
                } else {
                    categoriesList.set(messagesIndex, messagesCat);
                }
            } else {
                categoriesList.add(new ItemCategory(cat.getName(), cat.getCount(), cat.getTransferredFiles(), 0, cat.getSizeInBytes(), cat.getSizeInBytes() - cat.getRemaining()));
            }
        }
        // Collections.sort is stable, so rows with equal rank keep their input order.
        Collections.sort(categoriesList, new ItemCategorySortComparator());
        final ItemCategory[] itemCategories = (ItemCategory[]) categoriesList.toArray(new ItemCategory[categoriesList.size()]);
        for (int i2 = 0; i2 < itemCategories.length; i2++) {
            // Copies the merged row's completed count into completedMessages; an update without
            // message categories leaves the previous value.
            if (itemCategories[i2].getName().toString().contains("messages.sync")) {
                this.hasMessages = true;
                completedMessages = itemCategories[i2].getCompletedFiles();
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AbstractTargetTransferInProgressActivity.this.contentProgressAdapter.setCategories(itemCategories);
                String folderPath = AbstractTargetTransferInProgressActivity.this.mMobileContentTransferUtils.getTargetDirectory().getAbsolutePath();
                String availableSpace = AbstractTargetTransferInProgressActivity.this.getString(R.string.kF);
                if (!TextUtils.isEmpty(folderPath)) {
                    // The shown free space is what the target directory has minus the whole
                    // transfer size, floored at 0; e.g. 5,000,000,000 available and 2,000,000,000
                    // total shows 3,000,000,000, formatted.
                    long freeSpace = AbstractTargetTransferInProgressActivity.this.mMobileContentTransferUtils.getAvailableSpace(AbstractTargetTransferInProgressActivity.this.mFileFactory.create(folderPath)) - bytesTotal;
                    if (freeSpace <= 0) {
                        freeSpace = 0;
                    }
                    String formattedSpace = MobileContentTransferUtils.formatSize(freeSpace);
                    AbstractTargetTransferInProgressActivity.this.freeSpaceText.setText(Html.fromHtml(availableSpace + "  <b>" + formattedSpace + "</b>"));
                }
                if (!currentCategories.isComplete()) {
                    // Updates with nothing sent yet or no known total leave the ETA, status and
                    // bar unchanged and send no event.
                    if (bytesSent > 0 && bytesTotal > 0) {
                        // Scale down to kilobytes when the byte count does not fit into an int
                        int max = bytesTotal > 2147483647L ? (int) (bytesTotal / 1024) : (int) bytesTotal;
                        int progress = bytesTotal > 2147483647L ? (int) (bytesSent / 1024) : (int) bytesSent;
                        // With exited set, the ETA is rescaled from the initial estimate;
                        // otherwise the totalRemaining passed in is shown directly.
                        if (ContentTransferBaseActivity.exited) {
                            if (bytesTotal > bytesSent) {
                                long reevalTotalEta = bytesTotal - bytesSent;
                                // Re-estimate the remaining time from the initial estimate and the share of bytes left
                                float ratio = ((float) reevalTotalEta) / ((float) bytesTotal);
                                long reevalEta = AbstractSelectContentActivity.initialEta;
                                double reevalBasedEta = ratio * reevalEta;
                                long reevalFinalEta = (long) reevalBasedEta;
                                AbstractTargetTransferInProgressActivity.this.mLog.d(ContentTransferBaseActivity.logTag, "total=%d, transf=%d, rem=%f, IE=%d, est=%d", Long.valueOf(bytesTotal), Long.valueOf(bytesSent), Float.valueOf(ratio), Long.valueOf(reevalEta), Long.valueOf(reevalFinalEta));
                                // Here and in the totalRemaining branch, estimates under 1000
                                // leave the previous ETA text in place.
                                if (reevalFinalEta >= 1000) {
                                    int percent = (int) (100.0f * ratio);
                                    // When this resource flag is on, the current category's
                                    // transferred/total files, e.g. 3/10, follows the remaining
                                    // label.
                                    String syncTypeProgress = AbstractTargetTransferInProgressActivity.this.getResources().getBoolean(R.bool.R) ? String.format("%d/%d", Integer.valueOf(currentCategory.getTransferredFiles()), Integer.valueOf(currentCategory.getCount())) : "";
                                    String formattedEtaTarget = String.format("%s %s %s", MobileContentTransferUtils.formatTime(reevalFinalEta), AbstractTargetTransferInProgressActivity.this.remainingLabel, syncTypeProgress);
                                    TextView textView = AbstractTargetTransferInProgressActivity.this.etaText;
                                    textView.setText(formattedEtaTarget);
                                    AbstractTargetTransferInProgressActivity.this.mLog.d(ContentTransferBaseActivity.logTag, "was displayed eta=%d, formatted=%s", Long.valueOf(reevalFinalEta), formattedEtaTarget);
                                }
                            }
                        } else if (totalRemaining >= 1000) {
                            String syncTypeProgress = AbstractTargetTransferInProgressActivity.this.getResources().getBoolean(R.bool.R) ? String.format("%d/%d", Integer.valueOf(currentCategory.getTransferredFiles()), Integer.valueOf(currentCategory.getCount())) : "";
                            String formattedEtaTarget = String.format("%s %s %s", MobileContentTransferUtils.formatTime(totalRemaining), AbstractTargetTransferInProgressActivity.this.remainingLabel, syncTypeProgress);
                            AbstractTargetTransferInProgressActivity.this.etaText.setText(formattedEtaTarget);
                            AbstractTargetTransferInProgressActivity.this.mLog.d(ContentTransferBaseActivity.logTag, "was displayed eta=%d, formatted=%s", Long.valueOf(totalRemaining), formattedEtaTarget);
                        }
                        // getStatusStringIds()[0] must be a format string that takes the current
                        // category's title.
                        String description = AbstractTargetTransferInProgressActivity.this.getString(AbstractTargetTransferInProgressActivity.this.getStatusStringIds()[0], new Object[]{AbstractTargetTransferInProgressActivity.this.getSyncTypeTitle(currentCategory.getName(), false)});
                        AbstractTargetTransferInProgressActivity.this.statusText.setText(description);
                        // After KiB scaling progress can be 0, e.g. 500 bytes sent of a 3 GB
                        // total, so zero values leave the bar as it was.
                        if (max > 0) {
                            AbstractTargetTransferInProgressActivity.this.progressBar.setMax(max);
                        }
                        if (progress > 0) {
                            AbstractTargetTransferInProgressActivity.this.progressBar.setProgress(progress);
                        }
                        // Completed bytes are floored at 0 when remaining exceeds the size.
                        long completedBytes = currentCategory.getSizeInBytes() > currentCategory.getRemaining() ? currentCategory.getSizeInBytes() - currentCategory.getRemaining() : 0L;
                        final ItemCategory ic = new ItemCategory(currentCategory.getName(), currentCategory.getCount(), currentCategory.getTransferredFiles(), 0, currentCategory.getSizeInBytes(), completedBytes);
                        // A RestoreDetails that here carries only the current category, keyed by
                        // name; getTotalSize returns 0 since nothing sets totalSize, and
                        // getCategories follows HashMap iteration order.
                        RestoreDetails restoreDetail = new RestoreDetails() {
                            long totalSize = 0;
                            HashMap<String, ItemCategory> categoryMap = new HashMap<>();

                            @Override
                            public final long getTotalSize() {
                                return this.totalSize;
                            }

                            @Override
                            public final void setCategory(String categoryName, ItemCategory itemCate) {
                                this.categoryMap.put(categoryName, itemCate);
                            }

                            @Override
                            public final ItemCategory[] getCategories() {
                                ItemCategory[] itemCategories = new ItemCategory[this.categoryMap.size()];
                                int i3 = 0;
                                for (Map.Entry<String, ItemCategory> stringItemCategoryEntry : this.categoryMap.entrySet()) {
                                    itemCategories[i3] = stringItemCategoryEntry.getValue();
                                    i3++;
                                }
                                return itemCategories;
                            }

                            @Override
                            public final ItemCategory getCategory(String categoryType) {
                                return this.categoryMap.get(categoryType);
                            }
                        };
                        restoreDetail.setCategory(ic.getName(), ic);
                        // Broadcasts event 11 with that detail, the category name and a fixed
                        // label.
                        MctUpdateBroadcast.sendMctEvent(AbstractTargetTransferInProgressActivity.this.getApplicationContext(), 11, restoreDetail, currentCategory.getName(), "Transfer In Progress");
                    }
                } else {
                    // Completion: swap to the completed view, disable cancel, fill the bar (max 1,
                    // progress 1) and show the second status string.
                    AbstractTargetTransferInProgressActivity.this.showProgress(false);
                    AbstractTargetTransferInProgressActivity.this.transferComplete = true;
                    AbstractTargetTransferInProgressActivity.this.progressBar.setMax(1);
                    AbstractTargetTransferInProgressActivity.this.progressBar.setProgress(AbstractTargetTransferInProgressActivity.this.progressBar.getMax());
                    AbstractTargetTransferInProgressActivity.this.statusText.setText(AbstractTargetTransferInProgressActivity.this.getStatusStringIds()[1]);
                    AbstractTargetTransferInProgressActivity.this.mLog.d(getLogSource().toString(), "UpdateProgress@@");
                    MctUpdateBroadcast.sendMctEvent(AbstractTargetTransferInProgressActivity.this.getApplicationContext(), 12);
                    // While the panel is shown, finishing waits until the user has declined or the
                    // Yes dialog was dismissed; if neither has happened yet, the No or dismiss
                    // handler finishes later, since transferComplete is now set.
                    if (AbstractTargetTransferInProgressActivity.this.recommendationShown) {
                        AbstractTargetTransferInProgressActivity.this.mLog.d(getLogSource().toString(), "UpdateProgress@@ ");
                        AbstractTargetTransferInProgressActivity.this.mLog.d(getLogSource().toString(), "UpdateProgress@@ ");
                        if (!AbstractTargetTransferInProgressActivity.this.finishing && AbstractTargetTransferInProgressActivity.this.transferComplete && (AbstractTargetTransferInProgressActivity.this.dialogDismissed || AbstractTargetTransferInProgressActivity.this.recommendationDeclined)) {
                            AbstractTargetTransferInProgressActivity.this.finishing = true;
                            AbstractTargetTransferInProgressActivity.this.dialogDismissed = false;
                            AbstractTargetTransferInProgressActivity.this.recommendationDeclined = false;
                            AbstractTargetTransferInProgressActivity.this.transferComplete = false;
                            AbstractTargetTransferInProgressActivity.this.onCleanup();
                            AbstractTargetTransferInProgressActivity.this.finish();
                        }
                    } else if (!AbstractTargetTransferInProgressActivity.this.finishing) {
                        AbstractTargetTransferInProgressActivity.this.finishing = true;
                        AbstractTargetTransferInProgressActivity.this.onCleanup();
                        AbstractTargetTransferInProgressActivity.this.finish();
                    }
                }
            }
        });
    }

    /**
     * Receives a result code; stopTransfer passes 999 right before finishing.
     */
    protected abstract void finishWithResult(int i);

    /**
     * Called by showProgress with true while transferring and false on completion.
     */
    protected abstract void setLoadingState(boolean loading);

    /**
     * Needs at least two ids: [0] a progress format with one argument and [1] the completion text.
     */
    protected abstract int[] getStatusStringIds();

    /**
     * Invoked by the cancel button.
     */
    protected abstract void onCancelClicked();

    /**
     * Runs just before finish on each completion path.
     */
    protected abstract void onCleanup();

    protected abstract void onTransferFinished();
}
