/*
 * Runs one content transfer between this device and remote storage or a peer on a single
 * background thread. start() either launches the p2p path, which runs download() and then a
 * restore through RestoreManager, or the upload path, which runs upload(). Both paths drain
 * pending items from DB, and per-item callbacks mark items transferred or failed and call
 * broadcastProgress(), which sends an Intent and pushes a progress Status to the client. The
 * transfer thread, the callbacks and the public methods share running, stopRequested,
 * transferThread, db, scanner and the speed samples. afterTransfer() is called from the upload
 * thread's finally block, from the cloud download thread's finally block, or from the message
 * callback that takes pendingCallbacks to zero.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Bundle;

import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.ZipUtils;
import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.content.restore.RestoreCategoryInfo;
import com.minonia.mct.sdk.content.restore.RestoreManager;
import com.minonia.mct.sdk.content.transfer.TransferConstants;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.content.transfer.db.ItemInfo;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager.RemoteStorageManagerException;
import com.minonia.mct.sdk.messaging.DefaultMessagingAppUtils;
import com.minonia.mct.sdk.transfer.PeerToPeerFile;
import com.minonia.mct.sdk.transfer.cache.TransferCache;
import com.minonia.p2p.Client;
import com.minonia.p2p.callbacks.IMessageCallback;
import com.minonia.p2p.common.P2PException;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.Status$Statuses;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.helpers.JSONHelper;
import com.minonia.p2p.utilities.WireStatistic;
import com.minonia.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;

public class TransferHandler implements TransferConstants {
    /**
     * Name of the shared preferences file that the restore listener writes restore state into.
     */
    private final String prefsName = "RESTORE_DETAILS";
    final Log log;
    final Context context;
    /**
     * May be null; statuses are sent only after a null check.
     */
    final Client client;
    final RemoteStorageManager storage;
    private final MctMessagesUtil messagesUtil;
    private final TransferCache cache;
    /**
     * Created anew when upload() or download() begins and closed when it ends; callbacks and
     * broadcastProgress() use whichever instance is current.
     */
    DB db;
    private final String broadcastAction;
    /**
     * Speed samples fed by broadcastProgress(), replaceable through setWireStatistic() and
     * included in each progress broadcast.
     */
    WireStatistic wireStatistic = new WireStatistic();
    private final int mode;
    /**
     * Non-null while a transfer thread exists. start() launches nothing while it is set, and it is
     * cleared by the thread's finally block or by cancel().
     */
    Thread transferThread;
    /**
     * True while a thread body runs; cancel() sets it to false at once.
     */
    volatile boolean running = false;
    /**
     * Checked after each item by the drain loops in upload() and download(); it is reset to false
     * when either of them begins.
     */
    volatile boolean stopRequested;
    /**
     * Duration in milliseconds of the last run's item transfers, as measured by upload() or
     * download().
     */
    long elapsedMillis;
    /**
     * Bytes transferred at the previous broadcast; the next broadcast subtracts it to get the byte
     * delta for a speed sample.
     */
    long lastBytes;
    /**
     * Time of the previous broadcast; 0 means no sample has been taken yet, so the first broadcast
     * only records a baseline.
     */
    long lastTime;
    /**
     * Connected in download(). downloadItem() scans received peer files only while it is
     * connected, and disconnectScanner() clears it.
     */
    MediaScannerConnection scanner;
    /**
     * Null by default; upload() stores it for cloud only when it is non-null.
     */
    DataCollection dataCollection = null;
    private final boolean useP2p;
    private final TransferHandler$RestoreCancelHandler cancelHandler;
    final RestoreManager restoreManager;
    final DefaultMessagingAppUtils messagingUtils;
    private final SharedPreferences prefs;
    /**
     * One editor shared by every restore listener write; each write is followed by a commit.
     */
    final SharedPreferences.Editor prefsEditor;
    /**
     * Set by start(); afterTransfer() releases the Mct instance only when it is true.
     */
    private boolean autoWifiForget = false;
    /**
     * Set to 2 in the constructor. Each callback from newMessageCallback() decrements it, and the
     * one that reaches zero calls afterTransfer().
     */
    AtomicInteger pendingCallbacks;
    private String statusTag = "STH";

    // Sends all pending items to remote storage; for cloud storage the data collection,
    // the inventory of transferred items and the settings are stored as well.
    void upload() throws RemoteStorageManagerException, IOException, JSONException {
        long startTime = System.currentTimeMillis();
        // The outer finally closes this DB even when an item or a file write throws; the exception
        // then reaches the upload thread, which logs it.
        this.db = new DB(this.context);
        try {
            this.stopRequested = false;
            // The first pass sends the pending item of each standard category, keyed by category
            // name; the loop below then pulls the remaining items one at a time.
            Map<String, Item> pendingItems = this.db.getStandardItems("pending");
            // Makes sure one progress broadcast goes out before the first item, so listeners get
            // the tallies early.
            boolean first = true;
            if (!pendingItems.isEmpty()) {
                for (Map.Entry<String, Item> entry : pendingItems.entrySet()) {
                    String category = entry.getKey();
                    ItemInfo itemInfo = new ItemInfo(entry.getValue(), category);
                    if (first) {
                        this.broadcastProgress(itemInfo);
                        first = false;
                    }
                    this.uploadItem(itemInfo);
                }
            }

            ItemInfo itemInfo;
            // getNextPendingItem() returns null when nothing is pending. A stop request ends the
            // loop after the current item.
            do {
                itemInfo = this.db.getNextPendingItem();
                if (itemInfo == null) {
                    // Sent only when the queue runs dry. A stopped upload exits with a non-null
                    // item and sends no complete status.
                    this.sendComplete();
                } else {
                    if (first) {
                        this.broadcastProgress(itemInfo);
                        first = false;
                    }
                    this.uploadItem(itemInfo);
                }
            } while (!this.stopRequested && itemInfo != null);

            // Measured before the cloud extras below, so their time is not included.
            this.elapsedMillis = System.currentTimeMillis() - startTime;
            // Cloud only: the data collection, the inventory and the settings are each written to
            // a file in the cache directory, passed to storage.download(), and then deleted in a
            // finally block whatever the outcome.
            if (this.isCloud()) {
                if (this.dataCollection == null) {
                    this.log.debug("TransferHandler", "DataCollection is null)");
                } else {
                    File cacheDir = this.context.getCacheDir();
                    File dataCollectionFile = null;
                    FileOutputStream dataCollectionStream = null;
                    try {
                        // Holds the JSON of dataCollection, written with the platform default
                        // charset.
                        dataCollectionFile = new File(cacheDir, RemoteStorageManager.dcFile);
                        String serialized = this.dataCollection.toJson().toString();
                        dataCollectionStream = new FileOutputStream(dataCollectionFile);
                        dataCollectionStream.write(serialized.getBytes());
                        // The temp file is deleted in the finally block as soon as this call
                        // returns.
                        this.storage.download(new com.minonia.mct.sdk.transfer.File(dataCollectionFile.getAbsolutePath()), new TransferHandler$7(this));
                    } finally {
                        if (dataCollectionStream != null) {
                            try {
                                dataCollectionStream.close();
                            } catch (Exception e) {
                            }
                        }
                        if (dataCollectionFile != null) {
                            dataCollectionFile.delete();
                        }
                    }
                }

                File cacheDir = this.context.getCacheDir();
                File inventoryFile = null;
                FileOutputStream inventoryStream = null;
                try {
                    inventoryFile = new File(cacheDir, RemoteStorageManager.inventoryFile);
                    // Serializes the DB items whose state is "transferred" with JSONHelper.
                    ItemCollection transferred = this.db.getItemCollection(null, "transferred");
                    String serialized = new JSONHelper().toJson(transferred).toString();
                    inventoryStream = new FileOutputStream(inventoryFile);
                    inventoryStream.write(serialized.getBytes());
                    this.storage.download(new com.minonia.mct.sdk.transfer.File(inventoryFile.getAbsolutePath()), new TransferHandler$6(this));
                } finally {
                    if (inventoryStream != null) {
                        try {
                            inventoryStream.close();
                        } catch (Exception e) {
                        }
                    }
                    if (inventoryFile != null) {
                        inventoryFile.delete();
                    }
                }

                File settingsCacheDir = this.context.getCacheDir();
                File settingsFile = null;
                FileOutputStream settingsStream = null;
                try {
                    settingsFile = new File(settingsCacheDir, RemoteStorageManager.settingsFile);
                    // Holds the string form of the settings returned by the DB.
                    String serialized = this.db.getSettings().toString();
                    settingsStream = new FileOutputStream(settingsFile);
                    settingsStream.write(serialized.getBytes());
                    this.storage.download(new com.minonia.mct.sdk.transfer.File(settingsFile.getAbsolutePath()), new TransferHandler$5(this));
                } finally {
                    if (settingsStream != null) {
                        try {
                            settingsStream.close();
                        } catch (Exception e) {
                        }
                    }
                    if (settingsFile != null) {
                        settingsFile.delete();
                    }
                }
            }
        } finally {
            this.db.close();
        }
    }

    // Fetches all pending items, queues them for restore and starts the restore.
    void download() {
        // A new scanner is connected only when none is live. disconnectScanner() at the end of
        // this method clears it, so the next run connects a fresh one.
        if (this.scanner == null) {
            this.scanner = new MediaScannerConnection(this.context, new TransferHandler$9(this));
            this.scanner.connect();
        }

        long startTime = System.currentTimeMillis();
        this.db = new DB(this.context);
        this.stopRequested = false;
        // Standard categories go first. The return value is true when processPending() broadcast
        // nothing, so the loop below still sends the first broadcast.
        boolean first = this.processPending();

        ItemInfo itemInfo;
        // Drains the remaining pending items one at a time until none is left or a stop is
        // requested.
        do {
            itemInfo = this.db.getNextPendingItem();
            if (itemInfo != null) {
                if (first) {
                    this.broadcastProgress(itemInfo);
                    first = false;
                }

                this.downloadItem(itemInfo);
            }
        } while (!this.stopRequested && itemInfo != null);

        // Unlike in upload(), complete is sent here even after a stop request.
        this.sendComplete();
        // Must run before db.close() because it reads pending items from the DB.
        this.restoreEmptyCategories();
        this.db.close();
        this.elapsedMillis = System.currentTimeMillis() - startTime;
        // The restore starts only after every pending item has been received and queued; its
        // events go to the listener, which writes them to preferences.
        this.restoreManager.start(new TransferHandler$10(this));
        this.disconnectScanner();
    }

    /**
     * pendingCallbacks starts at 2 to match the two counted status messages, complete and
     * user.finished. Preferences mode 0 is Context.MODE_PRIVATE. The cache is the shared
     * TransferCache instance.
     */
    public TransferHandler(Context context, Log log, Client client, RemoteStorageManager storage, MctMessagesUtil messagesUtil, String broadcastAction, String restoreTempDirPath, int mode, boolean useP2p) {
        this.pendingCallbacks = new AtomicInteger(2);
        this.context = context;
        this.log = log;
        this.client = client;
        this.broadcastAction = broadcastAction;
        this.mode = mode;
        this.storage = storage;
        this.messagesUtil = messagesUtil;
        this.cache = TransferCache.getInstance();
        this.useP2p = useP2p;
        this.cancelHandler = new TransferHandler$RestoreCancelHandler(this, (byte) 0);
        this.restoreManager = new RestoreManager(context, log, this.messagesUtil, restoreTempDirPath, this.cancelHandler);
        this.messagingUtils = new DefaultMessagingAppUtils(context, log, context.getPackageManager());
        this.prefs = this.context.getSharedPreferences(this.prefsName, 0);
        this.prefsEditor = this.prefs.edit();
    }

    /**
     * Returns the storage account id; the value "cloud" makes isCloud() true.
     */
    public final String getStorageType() {
        return this.storage.getAccountId();
    }

    public final boolean isRunning() {
        return this.running;
    }

    /**
     * Later broadcasts add their samples to the new statistic.
     */
    public final void setWireStatistic(WireStatistic wireStatistic) {
        this.wireStatistic = wireStatistic;
        this.log.debug("TransferHandler", "set new Wirestatistic: speed=%d bytes/sec", Long.valueOf(this.wireStatistic.getBytesPerSecond()));
    }

    /**
     * Order matters: running is cleared, storage disconnects on its own thread, stopRequested is
     * set, and then the caller blocks in join() until the transfer thread exits. An interrupt
     * leaves stopRequested true and transferThread set. Calling this from the transfer thread
     * itself would wait forever in join().
     */
    public final void cancel() {
        this.running = false;
        (new Thread(new TransferHandler$1(this))).start();
        this.stopRequested = true;
        if(this.transferThread != null) {
            try {
                this.transferThread.join();
                this.stopRequested = false;
                this.transferThread = null;
            } catch (InterruptedException e) {
            }
        }
    }

    /**
     * The message goes out on a new thread; its reply callback counts toward pendingCallbacks.
     */
    public final void sendUserFinished() {
        if(this.client != null) {
            (new Thread(new TransferHandler$2(this))).start();
        }

    }

    /**
     * autoWifiForget is updated even when a thread is already running, in which case no new thread
     * starts. useP2p selects the download-and-restore path; otherwise the upload path runs.
     */
    public final void start(final boolean autoWifiForget) {
        this.autoWifiForget = autoWifiForget;
        if(this.useP2p) {
            if(this.transferThread == null) {
                this.transferThread = new Thread(new TransferHandler$8(this));
                this.transferThread.start();
            }
        } else if(this.transferThread == null) {
            this.transferThread = new Thread(new TransferHandler$3(this));
            this.transferThread.start();
        }

    }

    /**
     * Sends one item's file from its stored path with the callback that reports progress and
     * completion. A synchronous exception is routed to handleItemError() and yields null; results
     * that come later go through the callback.
     */
    private com.minonia.mct.sdk.transfer.File uploadItem(final ItemInfo itemInfo) {
        com.minonia.mct.sdk.transfer.File file;

        try {
            String path = itemInfo.getItem().getPath();
            com.minonia.mct.sdk.transfer.File sourceFile = new com.minonia.mct.sdk.transfer.File(path);
            file = this.storage.download(sourceFile, new TransferHandler$4(this, itemInfo));
        } catch (Exception e) {
            handleItemError(itemInfo, e);
            file = null;
        }

        return file;
    }

    /**
     * Releases the Mct instance only when autoWifiForget was passed to start(); otherwise it only
     * logs.
     */
    public final void afterTransfer() {
        if(autoWifiForget) {
            this.log.debug("TransferHandler", "afterTransferThreadRun: Calling forgetCurrentWiFiNetworkIfWhiteListed");
            Mct.getInstance().release();
        } else {
            this.log.debug("TransferHandler", "afterTransferThreadRun: 'auto wifi forget' was not requested");
        }

    }

    /**
     * Called from download() and from the p2p thread's finally block. If disconnect() throws, the
     * exception is ignored and scanner stays set.
     */
    final synchronized void disconnectScanner() {
        try {
            if(this.scanner != null) {
                this.scanner.disconnect();
                this.scanner = null;
            }
        } catch (Exception e) {
        }

    }

    /**
     * The source depends on the case: cloud takes the cached file from TransferCache for the
     * item's path, a standard category uses a local file, and anything else becomes a
     * PeerToPeerFile. A synchronous exception goes to handleItemError() and returns null.
     */
    private com.minonia.mct.sdk.transfer.File downloadItem(final ItemInfo itemInfo) {
        try {
            Item item = itemInfo.getItem();
            String thisUrl = item.getPath();
            com.minonia.mct.sdk.transfer.File sourceFile;
            if(isCloud()) {
                sourceFile = this.cache.getCachedFile(this.storage, thisUrl);
            } else if(DB.isStandardCategory(itemInfo.getCategory())) {
                // Example: category "contacts.sync" reads cacheDir/contactsFile, while other
                // standard categories use the item's path unchanged.
                String localPath = "contacts.sync".equals(itemInfo.getCategory())
                        ? this.context.getCacheDir().getAbsolutePath() + File.separator + RemoteStorageManager.contactsFile : thisUrl;
                sourceFile = new com.minonia.mct.sdk.transfer.File(localPath);
            } else {
                sourceFile = new PeerToPeerFile(item, thisUrl);
            }

            com.minonia.mct.sdk.transfer.File file = this.storage.upload(sourceFile, new TransferHandler$11(this, itemInfo));
            // Only received PeerToPeerFile results are handed to the media scanner, and only while
            // it is connected.
            if(file != null && file instanceof PeerToPeerFile) {
                PeerToPeerFile peerToPeerFile = (PeerToPeerFile)file;
                if(this.scanner != null && this.scanner.isConnected()) {
                    this.scanner.scanFile(peerToPeerFile.getPath(), null);
                }
            }
            return file;
        } catch (Exception e) {
            handleItemError(itemInfo, e);
            return null;
        }
    }

    /**
     * mms.sync.attachments is skipped in the loop because it is fetched only right after mms.sync
     * succeeds. Its archive is unzipped into a sibling folder, and that path goes to
     * RestoreCategoryInfo; for example, /x/y/a.zip unpacks to /x/y/mms.sync.attachments. If
     * unzipping throws an IOException, the folder stays null and mms restores without attachments.
     * Returns true when no item was processed.
     */
    final boolean processPending() {
        boolean first = true;
        Map<String, Item> pendingItems = this.db.getStandardItems("pending");
        if(!pendingItems.isEmpty()) {
            for (Map.Entry<String, Item> entry : pendingItems.entrySet()) {
                String thisCategory = entry.getKey();
                if(!"mms.sync.attachments".equals(thisCategory)) {
                    ItemInfo itemInfo = new ItemInfo(entry.getValue(), thisCategory);
                    if(first) {
                        first = false;
                        this.broadcastProgress(itemInfo);
                    }

                    com.minonia.mct.sdk.transfer.File file = this.downloadItem(itemInfo);
                    String attachmentTargetDir = null;
                    if(file != null && "mms.sync".equals(itemInfo.getCategory())) {
                        ItemInfo attachmentsItemInfo = new ItemInfo(this.db.getStandardItem("mms.sync.attachments"), "mms.sync.attachments");
                        // The DB may yield no attachments item, which this null check catches.
                        if(attachmentsItemInfo.getItem() != null) {
                            com.minonia.mct.sdk.transfer.File zipFile = this.downloadItem(attachmentsItemInfo);
                            if(zipFile != null) {
                                try {
                                    File archive = new File(zipFile.getPath());
                                    File outputDir = new File(archive.getParent(), "mms.sync.attachments");
                                    ZipUtils.unzip(archive, outputDir);
                                    attachmentTargetDir = outputDir.getAbsolutePath();
                                } catch (IOException e) {
                                }
                            }
                        }
                    }

                    // Only standard categories whose file arrived are queued for restore.
                    if(file != null && DB.isStandardCategory(itemInfo.getCategory())) {
                        this.restoreManager.addCategory(new RestoreCategoryInfo(thisCategory, file.getPath(), attachmentTargetDir));
                    }
                }
            }
        }

        return first;
    }

    /**
     * Queues each settings category that is still pending, with no file and no attachment folder.
     */
    final void restoreEmptyCategories() {
        for (Map.Entry<String, Item> entry : this.db.getStandardItems("pending").entrySet()) {
            if(DB.isSettingsCategory(entry.getKey())) {
                this.restoreManager.addCategory(new RestoreCategoryInfo(entry.getKey(), null, null));
            }
        }

    }

    /**
     * The current item's in-flight bytes are added to the tallies here and removed again at the
     * end, so they count toward this report only.
     */
    final void broadcastProgress(ItemInfo itemInfo) {
        AllTransferableCategories tallies = this.db.getTransferableCategories();
        String categoryName = itemInfo.getCategory();
        tallies.adjustTransferred(itemInfo.getBytesInProgress());
        // Such peers receive sms, mms and mms attachments as one "messages.sync" category.
        boolean isMctMessagesTransferReadyAndroidDevice = this.storage.getCapabilityChecker() != null
                && this.storage.getCapabilityChecker().checkMessagesTransfer(this.storage.getPeerDevice()) == 1;
        String statusCategoryName = categoryName;
        if(isMctMessagesTransferReadyAndroidDevice && (categoryName.equals("sms.sync") || categoryName.equals("mms.sync") || categoryName.equals("mms.sync.attachments"))) {
            statusCategoryName = "messages.sync";
        }

        // Starts at zero, and each sms, mms or attachment category adds to it. Example: sms has
        // 100 files, 40 done, 1000 bytes, 200 remaining; mms has 10 files, 5 done, 5000 bytes,
        // 1000 remaining. The combined entry is 110 files, 45 done, 6000 bytes and 800+4000=4800
        // completed bytes.
        ItemCategory combinedMsgItemCategoryProgress = new ItemCategory("messages.sync", 0, 0, 0, 0L, 0L);
        List<ItemCategory> itemCategoryList = new ArrayList<>();

        for(int index = 0; index < tallies.size(); ++index) {
            TransferableCategory category = tallies.get(index);
            String name = category.getName();
            if(isMctMessagesTransferReadyAndroidDevice && (name.equals("sms.sync") || name.equals("mms.sync") || name.equals("mms.sync.attachments"))) {
                combinedMsgItemCategoryProgress = new ItemCategory("messages.sync", category.getCount() + combinedMsgItemCategoryProgress.getTotalFiles(), category.getTransferredFiles() + combinedMsgItemCategoryProgress.getCompletedFiles(), 0, category.getSizeInBytes() + combinedMsgItemCategoryProgress.getTotalBytes(), category.getSizeInBytes() - category.getRemaining() + combinedMsgItemCategoryProgress.getCompletedBytes());
            } else {
                // Completed bytes are size minus remaining.
                itemCategoryList.add(new ItemCategory(name, category.getCount(), category.getTransferredFiles(), 0, category.getSizeInBytes(), category.getSizeInBytes() - category.getRemaining()));
            }
        }

        // Added whenever the peer qualifies, even with all-zero totals.
        if(isMctMessagesTransferReadyAndroidDevice) {
            itemCategoryList.add(new ItemCategory("messages.sync", combinedMsgItemCategoryProgress.getTotalFiles(), combinedMsgItemCategoryProgress.getCompletedFiles(), 0, combinedMsgItemCategoryProgress.getTotalBytes(), combinedMsgItemCategoryProgress.getCompletedBytes()));
        }

        ItemCategory[] allItemCategories = itemCategoryList.toArray(new ItemCategory[itemCategoryList.size()]);
        if(tallies != null) {
            // Example: with a baseline of 1,000,000 bytes, a call 2000 ms later at 1,500,000 bytes
            // calls add(2000, 500000).
            if(this.lastTime > 0L) {
                long currentTime = System.currentTimeMillis() - this.lastTime;
                long currentDelta = tallies.getBytesTransferred() - this.lastBytes;
                this.wireStatistic.add(currentTime, currentDelta);
                this.log.debug("TransferHandler", "added new Wirestatistic: speed=%d bytes/sec", Long.valueOf(this.wireStatistic.getBytesPerSecond()));
            }

            this.lastTime = System.currentTimeMillis();
            this.lastBytes = tallies.getBytesTransferred();
            // The status goes out on a new thread per report, so the caller does not wait on the
            // client.
            if(this.client != null) {
                (new Thread(new TransferHandler$12(this, allItemCategories, statusCategoryName, tallies))).start();
            }
        }

        Bundle extras = new Bundle();
        extras.putSerializable("wireStatistic", this.wireStatistic);
        extras.putSerializable("tallies", tallies);
        extras.putString("item_category_name", categoryName);
        // The item's priority serves as its error count: handleItemError() increments it on a
        // P2PException and resets it to 0 on any other exception.
        extras.putInt("item_error_count", itemInfo.getItem().getPriority());
        Intent intent = new Intent(this.broadcastAction);
        intent.putExtra("progress", extras);
        this.context.sendBroadcast(intent);
        // Undoes the adjustment made at the start of the method.
        tallies.adjustTransferred(0L - itemInfo.getBytesInProgress());
    }

    /**
     * The reply goes to a counting callback, which is one of the two that lead to afterTransfer().
     */
    final void sendComplete() {
        this.log.debug("TransferHandler", "Done downloading content, may send status.complete");
        if(this.client != null) {
            this.client.setGlobalStatus(new Status(Status$Statuses.complete), 10000, this.newMessageCallback());
        }

    }

    /**
     * With a null exception, nothing is logged and the count is unchanged, but the item is still
     * marked failed and a progress broadcast goes out. Example: priority 2 becomes 3 after a
     * P2PException, or 0 after an IOException.
     */
    final void handleItemError(ItemInfo itemInfo, Exception e) {
        Item item = itemInfo.getItem();
        if(e != null) {
            this.log.error("TransferHandler", "broadcastError(): item=%s", e, new Object[]{item.toString()});
            boolean isP2PException = e instanceof P2PException;
            item.setPriority(isP2PException?item.getPriority() + 1:0);
            this.log.info("TransferHandler", "P2Pexception=%b, item.errorCount=%d", Boolean.valueOf(isP2PException), Integer.valueOf(item.getPriority()));
        }

        this.db.markFailed(itemInfo.getCategory(), item);
        this.broadcastProgress(itemInfo);
    }

    final boolean isCloud() {
        return "cloud".equals(this.storage.getAccountId());
    }

    public final boolean isP2p() {
        return this.useP2p;
    }

    /**
     * Each returned callback decrements the shared counter once per outcome it receives.
     */
    final IMessageCallback newMessageCallback() {
        return new TransferHandler$14(this);
    }

    /**
     * Forwards the flag to restoreManager.setVcardImport().
     */
    public final void setRestorePaused(boolean paused) {
        this.restoreManager.setVcardImport(paused);
    }

    /**
     * Forwards the value to restoreManager.setTotalItems().
     */
    public final void setRestoreThreads(int threads) {
        this.restoreManager.setTotalItems(threads);
    }
}
