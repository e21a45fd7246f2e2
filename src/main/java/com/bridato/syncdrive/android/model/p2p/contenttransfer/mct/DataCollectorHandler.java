/*
 * Builds and sends the analytics report for a content transfer. upload() derives a crash-reporting
 * flag from the collected errors. prepareForUpload then stamps the transfer and session ids,
 * repairs bad start and end dates, merges the two collections, recalculates summaries and
 * localizes content names. dispatchCollection sends one instrumentation event per entry and then
 * either uploads through DCHelper or only logs, depending on the analytics configuration. The
 * session id is static, so once generated it is shared by every handler in the process.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.mct;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.bridato.syncdrive.android.model.R;
import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.util.MctUpdateBroadcast;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.android.instrumentation.events.Event;
import com.minonia.dc.DCHelper;
import com.minonia.p2p.containers.datacollector.Account;
import com.minonia.p2p.containers.datacollector.Application;
import com.minonia.p2p.containers.datacollector.Content;
import com.minonia.p2p.containers.datacollector.DataCollection;
import com.minonia.p2p.containers.datacollector.Device;
import com.minonia.p2p.containers.datacollector.MergedCollection;
import com.minonia.p2p.containers.datacollector.NPValue;
import com.minonia.p2p.containers.datacollector.NPValues;
import com.minonia.p2p.helpers.Utils;
import com.minonia.util.Log;
import com.minonia.util.LogImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.inject.Inject;

import org.apache.commons.lang.StringUtils;

public class DataCollectorHandler {

    final static String TAG = DataCollectorHandler.class.getSimpleName();

    final DataCollection dataCollection;

    final Context context;

    final UncaughtExceptionHelper mUncaughtExceptionHelper;

    final String analyticsConfig;

    DataCollection sourceCollection;

    private final String appVersion;

    private final String clientId;

    private final Log log;

    private final String userId;

    @Inject
    protected InstrumentationManager mInstrumentationManager;

    protected final String transferId;

    /**
     * Shared by all instances; the first prepareForUpload sets it lazily, and it is kept until
     * setSessionId replaces it.
     */
    private static String sessionId = null;

    public DataCollectorHandler(Log log, String analyticsConfig, String transferId, DataCollection source,
            DataCollection target, Context ctx, String userId, String appVersion, String clientId,
            InstrumentationManager instrumentationManager, UncaughtExceptionHelper uncaughtExceptionHelper) {
        this.log = log;
        this.analyticsConfig = analyticsConfig;
        this.transferId = transferId;
        this.dataCollection = source;
        this.sourceCollection = target;
        this.context = ctx;
        this.userId = userId;
        this.appVersion = appVersion;
        this.clientId = clientId;
        this.mUncaughtExceptionHelper = uncaughtExceptionHelper;
        this.mInstrumentationManager = instrumentationManager;
        this.log.info(TAG, "DataCollectorHandler initialised");
    }

    public final void upload() {
        // Whether error key 1003 is present decides if the crash flag is reset after dispatch.
        prepareForUpload(dataCollection.getErrors().getErrorMap().containsKey(1003));
    }

    /**
     * synchronized serialises concurrent uploads on the same handler, because the steps below
     * mutate both collections in place.
     */
    private synchronized void prepareForUpload(boolean isReportingCrash) {
        log.debug(TAG, "prepareForUpload: isReportingCrash=%b", isReportingCrash);

        // A missing collection is replaced by an empty one so the id, merge and summary steps
        // below can run.
        if(sourceCollection == null) {
            sourceCollection = new DataCollection();
            log.debug(TAG, "Source cannot be retrieved");
        }

        sourceCollection.setTransferId(transferId);
        dataCollection.setTransferId(transferId);

        Application application = dataCollection.getApplication();
        Map<String, String> map = application.getData();
        Date startDate = getDateFromData(map, "transfer_start");
        Date endDate = getDateFromData(map, "transfer_end");

        if (isInvalidDate(startDate)) {
            log.debug(TAG, "Invalid start date: %s; Resetting to new Date()", formatDate(startDate));
            startDate = new Date();
            application.setTransferStart(startDate);
        }

        // startDate is non-null here after the repair above, and isInvalidDate short-circuits on a
        // null end, so getTime cannot fail. An end earlier than the start, e.g. start 10:00 and
        // end 09:00, is also reset to now.
        if (isInvalidDate(endDate) || (startDate.getTime() > endDate.getTime())) {
            log.debug(TAG, "Invalid end date: %s; Resetting to new Date()", formatDate(endDate));
            endDate = new Date();
            application.setTransferEnd(endDate);
        }

        MergedCollection mergedCollection = new MergedCollection(sourceCollection, dataCollection);

        // The first upload in the process creates a random UUID; later uploads reuse it until
        // setSessionId is called.
        if (getSessionId() == null) {
            setSessionId(UUID.randomUUID().toString());
        }

        mergedCollection.getSource().setSessionId(getSessionId());
        mergedCollection.getTarget().setSessionId(getSessionId());
        mergedCollection.merge();

        // Copies time_line_days from dataCollection's application to sourceCollection's, and only
        // when both applications exist.
        if (sourceCollection.getApplication() != null && dataCollection.getApplication() != null) {
            int timeLineDays = dataCollection.getApplication().getInt("time_line_days");
            sourceCollection.getApplication().putInt("time_line_days", timeLineDays);
        }

        sourceCollection.getSummary().calculate();

        // dataCollection's summary is skipped when the static DataCollection.isSourceOnly flag is
        // set, while sourceCollection's is always calculated.
        if (!DataCollection.isSourceOnly) {
            dataCollection.getSummary().calculate();
        }

        localizeContentNames(mergedCollection.getTarget().getContents().getList());

        dispatchCollection(mergedCollection);

        // The crash flag is reset only after dispatch, so an exception while sending leaves it
        // set.
        if (isReportingCrash) {
            mUncaughtExceptionHelper.resetCrashFlag();
        }

        // Clearing runs last, after the events and the upload have used the merged data.
        mergedCollection.clear();

    }

    private static String formatDate(Date date) {
        return date == null ? "null" : date.toString();
    }

    private static boolean isInvalidDate(Date date) {
        // A date is rejected when it is missing, at epoch zero, or later than now; the caller
        // replaces such dates with the current time.
        return date == null || (date.getTime() == 0L) || (date.getTime() > System.currentTimeMillis());
    }

    /**
     * Returns null for a missing or empty value, an unparseable one, or when parsing yields null;
     * each case is only logged.
     */
    private Date getDateFromData(Map<String, String> map, String key) {
        Date date = null;
        String dateStr = map.get(key);
        if (!TextUtils.isEmpty(dateStr)) {
            try {
                date = Utils.parseDate(dateStr);
                if (date != null) {
                    log.debug(TAG, "getDateFromData: Date retrieved for key: %s; date=%s", key, date.toString());
                } else {
                    log.debug(TAG, "getDateFromData: Null date parsed for key: %s", key);
                }
            } catch (Exception e) {
                log.debug(TAG, "getDateFromData: Invalid value for key: %s", key);
                e.printStackTrace();
            }
        } else {
            log.debug(TAG, "getDateFromData: Empty value for key: %s", key);
        }
        return date;
    }

    private void dispatchCollection(MergedCollection collection) {
        // The additional values of both sides are added under MCTAdditional, which replaces any
        // existing entry of that name in the events map.
        Map<String, List<Map<String, String>>> map = collection.getEvents();
        Map<String, List<Map<String, String>>> addlInfoMap = new HashMap<String, List<Map<String, String>>>();
        addlInfoMap.put("MCTAdditional", mergeValues(collection.getSource().getAdditionalValues(), collection.getTarget().getAdditionalValues()));
        map.putAll(addlInfoMap);
        for (Map.Entry<String, List<Map<String, String>>> entry : map.entrySet()) {
            for (Map<String, String> entryMap : entry.getValue()) {
                // Empty MCTUserFeedback maps are dropped. Every other map has its empty values
                // filled and is sent as an event named by its key, so one key can yield several
                // events.
                if ("MCTUserFeedback".equals(entry.getKey()) && entryMap.size() == 0) {
                    continue;
                } else {
                    fillEmptyValues(entryMap);
                    Event event = new Event(entry.getKey(), entryMap);
                    mInstrumentationManager.sendEvent(event);
                    log.debug(TAG, "MCT analytics: " + entry.getKey() + " -> " + entryMap);
                }
            }
        }
        // A null config counts as zero targets and so uploads. split drops trailing empty strings,
        // so "a,b" gives two entries and skips the upload, while "a," gives one.
        String[] analyticsArray = analyticsConfig == null ? new String[0] : analyticsConfig.split(",");
        // Unless exactly two analytics targets are configured, upload to the data collector
        if (analyticsArray.length != 2 ) {
            log.info(TAG, "uploading to data collector");
            DCHelper dcHelper = new DCHelper(context, log, "MCT", collection, userId, appVersion, clientId);
            dcHelper.upload();
        } else {
            log.info(TAG, "uploading to countly");
        }
        // The broadcast is sent on both branches.
        MctUpdateBroadcast.sendMctEvent(context, 15);
    }

    /**
     * Replaces null or empty values with "0" in place; only the values of existing keys are
     * replaced.
     */
    private static void fillEmptyValues(Map<String, String> values) {
        for (String key : values.keySet()) {
            if (StringUtils.isEmpty(values.get(key))) {
                values.put(key, Integer.toString(0));
            }
        }
    }

    /**
     * Concatenates the maps of first's values followed by second's, skipping a side whose value
     * list is null; both NPValues arguments must be non-null.
     */
    private static List<Map<String, String>> mergeValues(NPValues first, NPValues second) {
        List<Map<String, String>> results = new ArrayList<Map<String, String>>();

        List<NPValue> values = first.getValues();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                results.add(values.get(i).getMap());
            }
        }

        values = second.getValues();
        if (values != null) {
            for (int i = 0; i < values.size(); i++) {
                results.add(values.get(i).getMap());
            }
        }
        return results;
    }

    /**
     * Lowercases each name and replaces known ones with their localized string resource, leaving
     * unknown names unchanged; e.g. "Photos.sync" becomes the mct_photos string.
     */
    private void localizeContentNames(List<Content> contentList) {
        for (Content content : contentList) {
            switch (content.get("name").toLowerCase()) {
                case "photos.sync":
                    content.put("name", context.getResources().getString(R.string.mct_photos));
                    break;
                case "videos.sync":
                    content.put("name", context.getResources().getString(R.string.mct_videos));
                    break;
                case "contacts.sync":
                    content.put("name", context.getResources().getString(R.string.mct_contacts));
                    break;
                case "calllogs.sync":
                    content.put("name", context.getResources().getString(R.string.mct_call_logs));
                    break;
                case "document.sync":
                    content.put("name", context.getResources().getString(R.string.mct_documents));
                    break;
                case "messages.sync":
                    content.put("name", context.getResources().getString(R.string.mct_messages));
                    break;
                case "google.contacts.sync":
                    content.put("name", context.getResources().getString(R.string.mct_google_contacts));
                    break;
                case "music.sync":
                    content.put("name", context.getResources().getString(R.string.mct_music));
                    break;
                case "contacts.sync.nontransferrable":
                    content.put("name", context.getResources().getString(R.string.mct_contacts_non_transferrable));
                    break;
                case "applications":
                    content.put("name", context.getResources().getString(R.string.mct_applications));
                    break;
                case "wallpapers":
                    content.put("name", context.getResources().getString(R.string.mct_wallpapers));
                    break;
                case "bookmarks":
                    content.put("name", context.getResources().getString(R.string.mct_bookmarks));
                    break;
                case "userdictionary":
                    content.put("name", context.getResources().getString(R.string.mct_user_dictionary));
                    break;
            }
        }
    }

    public static void populateDeviceInfo(Device device) {
        // Devices whose manufacturer is RIM, in any case, report Blackberry with a fixed
        // os_version instead of the Android release.
        if (Build.MANUFACTURER.equalsIgnoreCase("RIM")) {
            device.put("os", "Blackberry");
            device.put("os_version", "10.3.2");
        } else {
            device.put("os", "android");
            device.put("os_version", Build.VERSION.RELEASE);
        }
        device.put("manufacturer", Build.MANUFACTURER);
        device.put("model", Build.MODEL);
    }

    /**
     * Reads identifiers from TelephonyManager and uses msisdn only when the line number is empty
     * and msisdn is not. A SecurityException from missing permissions is logged, and any fields
     * set before it stay in the account.
     */
    public static void populateAccountInfo(Context context, Account account, String msisdn) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            account.put("imei", tm.getDeviceId());
            String phoneNbr = tm.getLine1Number();
            if (TextUtils.isEmpty(phoneNbr) && !TextUtils.isEmpty(msisdn)) {
                phoneNbr = msisdn;
            }

            account.put("msisdn", phoneNbr);
            account.put("iccid", tm.getSimSerialNumber());
            account.put("imsi", tm.getSubscriberId());
        } catch (SecurityException se) {
            LogImpl log = new LogImpl();
            log.logException("DataCollectionHandler.populate", "Required permissions for Android M", se);
        }
    }

    public static String getSessionId() {
        return sessionId;
    }

    public static void setSessionId(String sessionId) {
        DataCollectorHandler.sessionId = sessionId;
    }
}
