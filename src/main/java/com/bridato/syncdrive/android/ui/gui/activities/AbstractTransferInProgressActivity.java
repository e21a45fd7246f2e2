/*
 * Base for transfer-in-progress screens: once the transfer service is ready it registers a
 * receiver for TRANSFER_PROGRESS broadcasts, forwards each bundle to a Handler as message 245,
 * then starts the session on the service. The handler rebuilds category tallies and a time
 * estimate from the bundle, accumulates wire statistics, and either calls updateProgress2 or,
 * after too many errors or with no tallies, onConnectionLost. Subclasses set the layout and views
 * during onCreate and choose compression, encryption and how progress and connection loss are
 * shown. The receiver is registered once and unregistered in onDestroy.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;

import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MobileContentTransferUtils;
import com.minonia.p2p.containers.AllTransferableCategories;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.TransferableCategory;
import com.minonia.p2p.utilities.WireStatistic;

public abstract class AbstractTransferInProgressActivity extends ContentTransferBaseActivity {

    /**
     * Created in onTransferServiceReady and bound to the looper of the thread running it; fed by
     * progressReceiver.
     */
    Handler handler;
    /**
     * Running sum of item errors across consecutive progress reports; a report with no errors
     * resets it to 0.
     */
    int errorCount;
    private final int maxErrors = 10;
    private BroadcastReceiver progressReceiver;

    /**
     * This method is used to set layout (container) for current action
     **/
    protected abstract void setLayout();

    protected abstract void initViews();

    abstract protected boolean isCompressionEnabled();

    abstract protected boolean isEncryptionEnabled();

    abstract protected void updateProgress2(AllTransferableCategories transferredCats, long eta, TransferableCategory currentCat, long bytesRemaining, long bytesTotal);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before initViews, which looks up views in it.
        setLayout();
        initViews();

        try {
            // When the service already reports a total size, it is added to wireStatistic with
            // 1000 as the time value to seed the perceived speed; a RemoteException just skips
            // this.
            if ((serviceInterface != null) && (serviceInterface.getTotalSize() > 0)) {
                wireStatistic.add(1000l, serviceInterface.getTotalSize());
                mLog.d(logTag, "accumulate perceived service speed=%d (bytes/sec)", serviceInterface.getTotalSize());
            }
        } catch (RemoteException e) {
            // perceived service speed is skipped on error
        }

    }

    @Override
    protected void onDestroy() {
        // The receiver exists only after onTransferServiceReady, so a screen destroyed earlier has
        // nothing to unregister.
        if (progressReceiver != null) {
            unregisterReceiver(progressReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onTransferServiceReady() {
        try {
            IntentFilter filter = createIntentFilter();
            // The null checks keep one receiver and one handler if the service becomes ready more
            // than once, while startTransfer still runs each time.
            if (progressReceiver == null) {
                progressReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, final Intent intent) {
                        // The progress bundle travels under the "progress" extra; sending it as
                        // message 245 moves its processing into the handler callback below.
                        Message msg = handler.obtainMessage(245);
                        msg.setData(intent.getBundleExtra("progress"));
                        handler.sendMessage(msg);
                    }
                };
                registerReceiver(progressReceiver, filter);
            }
            if (handler == null) {
                handler = new Handler(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        boolean proc = false;
                        switch (msg.what) {
                            case 245:
                                Bundle ret = msg.getData();
                                Status status = (Status) ret.getSerializable("item_status");
                                AllTransferableCategories transferredCats = (AllTransferableCategories) ret.getSerializable("tallies");
                                String currentInFlightCatName = ret.getString("item_category_name");
                                WireStatistic wireStats = (WireStatistic) ret.getSerializable("wireStatistic");
                                if (wireStats != null) {
                                    wireStatistic.add(wireStats);
                                }

                                // Errors add up only while reports keep carrying them: 4, 3 then 3
                                // reach maxErrors of 10 and lead to onConnectionLost, but a report
                                // with 0 in between starts the count over.
                                int errorCt = ret.getInt("item_error_count");
                                if (errorCt > 0) {
                                    errorCount += errorCt;
                                } else {
                                    errorCount = 0;
                                }
                                // When a report carries a Status but no tallies, the tallies are
                                // built from the status categories.
                                if ((status != null) && (transferredCats == null)) {
                                    transferredCats = mMobileContentTransferUtils.toAllTransferableCategories(status.getCategories());
                                }
                                if ((transferredCats != null) && (errorCount < maxErrors)) {
                                    long bytesTotal = transferredCats.getSizeInBytes();
                                    long bytesXferred = transferredCats.getBytesTransferred();
                                    long bytesRemaining = transferredCats.getBytesRemaining();
                                    // The estimate comes from the accumulated wire statistics for
                                    // the remaining bytes, unless this report had no wire
                                    // statistics but did carry a status, in which case the
                                    // status's own ETA is used.
                                    long eta = wireStatistic.calculateMilliseconds(bytesRemaining);
                                    if ((wireStats == null) && (status != null)) {
                                        eta = status.getEta();
                                    }

                                    TransferableCategory currentInFlightCategory = getCurrentInFlightCategory(transferredCats, currentInFlightCatName);
                                    // Passes the bytes already transferred and the total, which
                                    // subclasses use as progress and maximum.
                                    updateProgress2(transferredCats, eta, currentInFlightCategory, bytesXferred, bytesTotal);

                                    mLog.d(logTag, "updateProgress(UI): wirestats bytes remaining=%d, eta=%d, formatted=%s", bytesRemaining, eta, mMobileContentTransferUtils.formatTime(eta));
                                } else {
                                    String statusStr = (status == null) ? "Unavail" : (status.getStatus() == null) ? "Undef" : status.getStatus().toString();
                                    mLog.d(logTag, "updateProgress(LOST CONNECTION): status=%s, countedErrors=%d", statusStr, errorCount);
                                    // Reached when there are no tallies at all or once errorCount
                                    // reaches maxErrors.
                                    onConnectionLost();
                                }
                                proc = true;
                                break;
                        }
                        return proc;
                    }
                });
            }
            startTransfer();
        } catch (RemoteException e) {
            mLog.e(logTag, "ERROR, onServiceConnected()", e);
        }
    }

    /**
     * Returns null for an empty name or for a non-message name that matches no category.
     */
    private TransferableCategory getCurrentInFlightCategory(AllTransferableCategories transferredCats, String categoryName) {
        if (TextUtils.isEmpty(categoryName)) {
            return null;
        }
        if (!MobileContentTransferUtils.isMessageCategory(categoryName)) {
            for (int i = 0; i < transferredCats.size(); i++) {
                if (transferredCats.get(i).getName().equals(categoryName)) {
                    return transferredCats.get(i);
                }
            }
            return null;
        }
        // all message categories are reported together as one combined category
        int count = 0;
        long sizeInBytes = 0L;
        long remaining = 0L;
        int transferredFiles = 0;
        for (int i = 0; i < transferredCats.size(); i++) {
            TransferableCategory category = transferredCats.get(i);
            if (MobileContentTransferUtils.isMessageCategory(category.getName())) {
                count += category.getCount();
                sizeInBytes += category.getSizeInBytes();
                remaining += category.getRemaining();
                transferredFiles += category.getTransferredFiles();
            }
        }
        // For example two message categories with counts 3 and 2 and with 1 and 0 transferred
        // files give one "messages.sync" category with count 5 and 1 transferred file.
        TransferableCategory combined = new TransferableCategory("messages.sync", count, sizeInBytes, remaining);
        combined.setTransferredFiles(transferredFiles);
        return combined;
    }

    protected IntentFilter createIntentFilter() {
        IntentFilter filter = new IntentFilter("com.minonia.p2p.TRANSFER_PROGRESS");
        return filter;
    }

    /**
     * Hands the service the transfer directory, the progress action the receiver listens for, a
     * cancel action, 5120 and the subclass's compression and encryption choices.
     */
    protected void startTransfer() throws RemoteException {

        serviceInterface.startSession(mMobileContentTransferUtils.getTransferDirectory().getAbsolutePath(),
                "com.minonia.p2p.TRANSFER_PROGRESS",
                "com.minonia.p2p.CANCEL_RESTORE",
                5120,
                isCompressionEnabled(),
                isEncryptionEnabled()
        );
    }

    public final void cancelTransfer() {

        // The remote startAll call runs on its own thread so the caller is not blocked; a
        // RemoteException is only logged.
        Thread cancelThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    serviceInterface.startAll();
                } catch (RemoteException e) {
                    mLog.e(logTag, "ERROR cancelTransfer()", e);
                }
            }
        });
        cancelThread.start();

    }

    protected abstract void onConnectionLost();

}
