/*
 * Server callback registered when setFlagForId starts the server. It answers each peer request
 * from the local database filled by the inventory callback, from the SDK singleton and from
 * wrapper fields, and opens and closes the database within each method. getItem starts
 * ServiceWrapper$5 on a new thread at most once per query cycle; the cycle is guarded by the
 * inventoryRunning flag that queryItemCollection resets. PIN display, status changes and cancel
 * are handed to new threads so the server's calling thread returns at once. Several answers change
 * shape when the server's maximum version compares as exactly 1 against its minimum.
 */
package com.minonia.mct.sdk.content.transfer.utilities;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.minonia.mct.sdk.Mct;
import com.minonia.mct.sdk.Utilities;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.p2p.Server;
import com.minonia.p2p.callbacks.GetContactsInfo;
import com.minonia.p2p.callbacks.IGetItemCollectionResult;
import com.minonia.p2p.callbacks.IServerCallback;
import com.minonia.p2p.callbacks.RawContentResult;
import com.minonia.p2p.containers.Contact;
import com.minonia.p2p.containers.Content;
import com.minonia.p2p.containers.FeedbackScore;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.Status;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.events.SourceInfo;
import com.minonia.p2p.handlers.server.ChunkedResponse;
import com.minonia.p2p.helpers.HeaderParser;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.security.SecureRandom;
import java.util.Map;

class ServiceWrapper$6 implements IServerCallback {

    ServiceWrapper$6(final ServiceWrapper aWrapper) {
        this.wrapper = aWrapper;
    }

    final ServiceWrapper wrapper;

    @Override
    public FeedbackScore getFeedbackScore() {
        Logging.debug("ServiceWrapper.IServerCallback", "getFeedbackScore ");
        FeedbackScore retValue = Mct.getInstance().getFeedbackScore();
        Logging.debug("ServiceWrapper.IServerCallback", "getFeedbackScore returning score :" + retValue.getValue("score") + " hasAppCrashedAtLeastOnce :" + retValue.hasAppCrashedAtLeastOnce());
        return retValue;
    }

    @Override
    public IGetItemCollectionResult queryItemCollection(final Map<String, String> aFolderFilter, Map<String, String> options2) {

        // Resetting the flag lets the next getItem start the background task again.
        wrapper.inventoryRunning = false;
        HeaderParser options = new HeaderParser(options2);
        // When the request headers ask for a limited size, a sync is requested from the singleton
        // before the result object is returned.
        if(Utilities.shouldLimitSize(options)) {
            Logging.debug("ServiceWrapper.getItems", "limiting returned size");
            Mct.getInstance().requestSync();
        }
        // The returned object reads the database only when its getItemCollection is called, not
        // here.
        return new ServiceWrapper$6$1(this, aFolderFilter);
    }

    @Override
    public Item getItem(String anKey) {
        // Only the first getItem after a query starts the background task.
        if(!wrapper.inventoryRunning) {
            wrapper.inventoryRunning = true;
            new Thread(new ServiceWrapper$5(wrapper)).start();
        }
        DB db = new DB(wrapper.context);
        Item retValue = db.getCollectionItem(anKey);
        db.close();
        return retValue;
    }

    @Override
    public String getItemName(int aTimeout) {
        // Four-digit pairing PIN, shown to the user
        int digits = 4;
        // nextInt of 10 to the power 4 gives 0 to 9999, and the %04d format pads it, so 42 becomes
        // 0042; a new SecureRandom is created for each call.
        String pin = String.format("%0" + digits + "d", Integer.valueOf(new SecureRandom().nextInt((int) Math.pow(10, digits))));
        // The activity is opened on a separate thread while the PIN is returned to the server at
        // once.
        new Thread(new ServiceWrapper$6$2(this, pin)).start();
        return pin;
    }

    @Override
    public void onStatusChanged(Status anState) {
        // Each status change is handed to a new thread so this callback returns at once.
        new Thread(new ServiceWrapper$6$3(this, anState)).start();
    }

    @Override
    public Contact[] getContacts() {
        Contact[] result = null;
        // Placeholders are built only under the version condition: one shared empty Contact
        // repeated item-count times, so 3 stored contacts give an array of 3 references to the
        // same object. Otherwise the method returns null.
        if(wrapper.server.getMaximumVersion().compareTo(wrapper.server.getMinimumVersion()) == 1) {
            DB db = new DB(wrapper.context);
            Item item = db.getStandardItem("contacts.sync");
            db.close();
            String group = "";
            String label = "";
            String ringtone = "";
            String message = "";
            String ring = "";
            Contact emptyContact = new Contact(group, label, ringtone, message, ring);
            // With no stored contacts item, the result is an empty array rather than null.
            result = new Contact[item != null ? item.getCount() : 0];
            for(int i = 0; i < result.length; i++) {
                result[i] = emptyContact;
            }
        }
        return result;
    }

    @Override
    public GetContactsInfo getContactsInfo() {
        GetContactsInfo retValue = null;

        DB db = new DB(wrapper.context);
        Item item = db.getStandardItem("contacts.sync");
        db.close();
        if(item != null) {
            // Under the version condition, the counts and the vCard path come from the singleton;
            // otherwise they come from the stored item, with 0 as the second count. With no stored
            // item, the result is null either way.
            retValue = (wrapper.server.getMaximumVersion().compareTo(wrapper.server.getMinimumVersion()) == 1) ? new GetContactsInfo(Mct.getInstance().getLegacyContactCount(), Mct.getInstance().getItemCount(), Mct.getInstance().getContactVcardPath()) :
                    new GetContactsInfo(item.getCount(), 0, item.getPath());
        }
        return retValue;
    }

    @Override
    public InputStream openThumbnailStream() {
        InputStream retValue = null;
        DB db = new DB(wrapper.context);
        Item item = db.getStandardItem("calllogs.sync");
        db.close();
        if(item != null) {
            try {
                // Opens the file recorded for the call logs item, whose path the inventory
                // callback may have set. A missing item or file gives null, and the caller owns
                // the returned stream.
                retValue = new FileInputStream(item.getPath());
            } catch (FileNotFoundException e) {
                // Return the empty one
            }
        }
        return retValue;
    }

    @Override
    public SourceInfo getSourceInfo() {
        String engineVersion = "" + Server.VERSION;
        String appVersion = "n/a";
        String internalVersion = "n/a";
        try {
            PackageManager packageManager = wrapper.context.getPackageManager();
            String packageName = wrapper.context.getPackageName();
            appVersion = packageManager.getPackageInfo(packageName, 0).versionName;
            Bundle metaData = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if(metaData != null) {
                internalVersion = metaData.getString("internalVersion");
                // Missing or empty internalVersion metadata falls back to the app version name;
                // with no metadata bundle at all, it stays n/a, and a failed package lookup leaves
                // both values n/a.
                if(internalVersion == null || internalVersion.length() == 0) {
                    internalVersion = appVersion;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
        }
        // The remaining source fields, formats, connections and protocols are fixed values.
        SourceInfo info = new SourceInfo("a", engineVersion, appVersion, internalVersion, "14.3.0.0", "7575");
        info.setContactsFormat("1");
        info.setMessagesFormat("0");
        info.setCallLogsFormat("0");
        info.addConnection(true, "WIFI", "CONNECTED", "100", "AMT", "transfer", "");
        info.addConnection(false, "MOBILE", "CONNECTED", "", "", "", "");
        info.addProtocol(true, "HTTP");
        info.addProtocol(false, "socket");
        return info;
    }

    @Override
    public InputStream openPreviewStream() {
        Logging.debug("ServiceWrapper", "getMessages()");
        InputStream retValue = null;
        return retValue;
    }

    @Override
    public InputStream openVideoStream() {
        Logging.debug("ServiceWrapper", "getVCards()");
        InputStream retValue = null;
        return retValue;
    }

    @Override
    public InputStream openContentStream(String anOtherTemp) {
        InputStream retValue = null;
        // Under the version condition, the short names sms, mms and call are mapped to the keys
        // the inventory callback saved, so call becomes calllogs.sync; any other name is looked up
        // as given.
        if(wrapper.server.getMaximumVersion().compareTo(wrapper.server.getMinimumVersion()) == 1) {
            if("sms".equals(anOtherTemp)) {
                anOtherTemp = "sms.sync";
            } else if("mms".equals(anOtherTemp)) {
                anOtherTemp = "mms.sync";
            } else if("call".equals(anOtherTemp)) {
                anOtherTemp = "calllogs.sync";
            }
        }
        DB db = new DB(wrapper.context);
        Item item = db.getStandardItem(anOtherTemp);
        db.close();
        if(item != null) {
            try {
                // The result is null when there is no such item or its file cannot be opened.
                retValue = new FileInputStream(item.getPath());
            } catch (FileNotFoundException e) {
                // Return the empty one
            }
        }
        return retValue;
    }

    @Override
    public InputStream openAudioStream() {
        Logging.debug("ServiceWrapper", "getAggregatedContacts()");
        InputStream retValue = null;
        return retValue;
    }

    @Override
    public InputStream openFullStream() {
        InputStream retValue = null;
        DB db = new DB(wrapper.context);
        // Serves the file of the mms attachments entry, which the inventory callback's message
        // split may have created; without it, the result is null.
        Item item = db.getStandardItem("mms.sync.attachments");
        db.close();
        if(item != null) {
            try {
                retValue = new FileInputStream(item.getPath());
            } catch (FileNotFoundException e) {
                // Return the empty one
            }
        }
        return retValue;
    }

    @Override
    public RawContentResult getRawContent2() {
        Logging.debug("ServiceWrapper", "getRawContent()");
        RawContentResult retValue = null;
        return retValue;
    }

    @Override
    public ChunkedResponse getChunkedResponse() {
        Logging.debug("ServiceWrapper", "getChunkedItem()");
        ChunkedResponse retValue = null;
        return retValue;
    }

    @Override
    public Content getContent() {
        Logging.debug("ServiceWrapper", "getItemThumb()");
        Content retValue = null;
        return retValue;
    }

    @Override
    public Settings getSettings() {
        DB db = new DB(wrapper.context, false);
        Settings retValue = db.getSettings();
        db.close();
        return retValue;
    }

    @Override
    public DataCollection getDataCollection2() {
        Logging.debug("ServiceWrapper", "getDataCollection()");
        // Returns the wrapper's collection as it is, which is null after getNameById has cleared
        // it and no reply has arrived.
        return wrapper.dataCollection;
    }

    @Override
    public void cancel() {
        Logging.debug("ServiceWrapper", "ping()");
        // Feeds a started status to onStatus on a new thread, which rearms the inactivity timer
        // and opens the transferring activity.
        new Thread(new ServiceWrapper$6$4(this)).start();
    }
}
