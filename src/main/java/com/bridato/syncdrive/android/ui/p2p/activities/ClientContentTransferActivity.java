/*
 * Selection screen on the receiving side of a transfer (isSourceDevice returns false). It fills
 * the abstract selection screen's hooks with resource-driven timeline settings, categories and
 * items from the transfer model, and a per-item limit of 10. Space figures are measured against
 * the download root. Before any of this, onCreate makes sure a folder named after the app label
 * exists under that root. The SSID whitelist can zero the transfer limit that the superclass
 * computes. prepareTransfer and startTransfer each take a snapshot of the current selections and
 * hand it to its own background thread.
 */
package com.bridato.syncdrive.android.ui.p2p.activities;

import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils;
import com.bridato.syncdrive.android.model.util.SsidGetter;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.gui.activities.AbstractSelectContentActivity;
import com.minonia.mct.sdk.net.wifi.RoutersList;
import com.minonia.mct.ui.adapters.MctSelection;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.storage.DataStorage;
import com.minonia.storage.factory.FileFactory;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class ClientContentTransferActivity extends AbstractSelectContentActivity {
    @Inject
    DataStorage mDataStorage;
    @Inject
    FileFactory mFileFactory;
    @Inject
    RoutersList mRoutersList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Wi-Fi settings for data collection are applied first, before the title and folder
        // setup.
        applyDataCollectionWifiSettings();
        setActionBarTitleRes(R.string.mU);
        String applicationName = (String) getApplicationInfo().loadLabel(getPackageManager());
        // The folder path is the download root, then "/", then the app label. mkdirs creates any
        // missing parent folders too, so this also works on first launch.
        this.mFileFactory.create(this.mDataStorage.getDownloadRoot2("ClientContentTransferActivity") + "/" + applicationName).mkdirs();
    }

    @Override
    protected final int getItemLimit() {
        return 10;
    }

    @Override
    protected void onResume() {
        super.onResume();
        visitScreen("TargetPhoneTransferOptions");
    }

    @Override
    protected final void setupTimelineSpinner() {
        super.setupTimelineSpinner();
        // Spinner entries come from arrays m and n. The default position comes from integer
        // resource g.
        this.timelineSpinner.setEntries(getBaseContext(), R.array.m, R.array.n);
        this.timelineSpinner.setSelection(getResources().getInteger(R.integer.g));
    }

    @Override
    protected final int getTimelineMaxDays() {
        return getResources().getInteger(R.integer.n);
    }

    @Override
    protected final boolean isTimelineEnabled() {
        return getResources().getBoolean(R.bool.af);
    }

    @Override
    protected final String formatAvailableMemory(long availableMemory) {
        return getString(R.string.lk, MobileContentTransferUtils.formatSize(availableMemory));
    }

    @Override
    protected final List<TransferableCategory> getCategories(int visibleHours) {
        return this.mMobileContentTransfer.getCategories(visibleHours, false);
    }

    @Override
    protected final Map<String, Item> getItems() {
        return this.mMobileContentTransfer.getItemMap();
    }

    @Override
    protected final void ping2(int item_position) {
        // The value passed in is stored as is under the key "time_line_days" in the application
        // data collection.
        this.mDataCollectionWrapper.getDataCollection().getApplication().put("time_line_days", item_position);
    }

    @Override
    protected final void updateTransferLimit() {
        super.updateTransferLimit();
        // The whitelist check runs only when the superclass produced a positive limit. If
        // connection info is null, the limit is left unchanged.
        if (this.transferLimit > 0L) {
            WifiManager wifiManager = (WifiManager) getSystemService("wifi");
            if (wifiManager.getConnectionInfo() != null) {
                String ssid = SsidGetter.getInstance().getSsid(wifiManager, this.mLog);
                this.mLog.debug("ClientContentTransferActivity", "SSID is " + ssid);
                // If the SSID is not on the routers whitelist, the limit is set to 0, which the
                // log line reports as no limit. A whitelisted SSID keeps the limit from the
                // superclass.
                if (!this.mRoutersList.isWhitelisted(ssid)) {
                    this.transferLimit = 0L;
                    this.mLog.debug("ClientContentTransferActivity", "SSID is not in the whitelist, transfer has no limit");
                    return;
                }
                this.mLog.debug("ClientContentTransferActivity", "SSID is in the whitelist applying limit");
            }
        }
    }

    @Override
    protected final void updateSizeViews() {
        long requiredSize = this.selectionModel.getRequiredSize();
        String requiredSizeText = MobileContentTransferUtils.formatSize(requiredSize);
        this.mLog.debug("ClientContentTransferActivity", "Required Size=%s, %dB, ETA=%s", requiredSizeText, Long.valueOf(requiredSize), formatEta(requiredSize));
        this.etaView.setText(formatEta(requiredSize));
        this.requiredSizeView.setText(requiredSizeText);
        // freeSpace can go negative. For example, with 5,000 bytes available and 8,000 required,
        // it is -3,000.
        long freeSpace = this.mMobileContentTransferUtils.getAvailableSpace(new File(this.mDataStorage.getDownloadRoot2("ClientContentTransferActivity"))) - requiredSize;
        // The label is clamped to 0, so the example above shows the formatted 0. updateSpaceStatus
        // still receives -3,000 and the required 8,000.
        String remainingSpaceText = MobileContentTransferUtils.formatSize(freeSpace > 0L ? freeSpace : 0L);
        this.remainingSpaceView.setText(remainingSpaceText);
        this.mLog.debug("ClientContentTransferActivity", "remainingSpace: %d", Long.valueOf(freeSpace));
        updateSpaceStatus(freeSpace, requiredSize);
    }

    @Override
    public final String formatRequiredSize(long size) {
        String formattedSize = MobileContentTransferUtils.formatSize(size);
        this.mLog.debug("ClientContentTransferActivity", "Required Size: %s", formattedSize);
        return formattedSize;
    }

    @Override
    protected final void startTransfer() {
        // The superclass runs first. The selections are then read once on the UI thread, and the
        // background thread works on that array.
        super.startTransfer();
        MctSelection[] selectedItems = this.selectionModel.getSelections();
        new Thread(new ClientContentTransferActivity$1(this, selectedItems)).start();
    }

    @Override
    protected final void prepareTransfer() {
        Date date = new Date();
        this.mLog.debug("ClientContentTransferActivity", "prepareTransfer(), Applying changes to DB. local start_date=%s", date.toString());
        // The transfer start date is saved in the data collection before the progress dialog
        // appears and before the worker thread starts.
        this.mDataCollectionWrapper.getDataCollection().getApplication().setTransferStart(date);
        showProgressDialogRes(R.string.kW);
        MctSelection[] selectedItems = this.selectionModel.getSelections();
        new Thread(new ClientContentTransferActivity$2(this, selectedItems)).start();
    }

    @Override
    protected final boolean isSourceDevice() {
        return false;
    }

    @Override
    protected final void onSelectionChanged(MctSelection aSelectedItems) {
    }
}
