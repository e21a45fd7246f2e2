/*
 * Restores previously saved phone content (contacts, SMS, MMS, call logs, wallpapers, bookmarks,
 * user dictionary and Wi-Fi) from the file paths held in registered RestoreCategoryInfo entries.
 * Callers register categories with addCategory, optionally set setVcardImport and setTotalItems,
 * then call start, which passes the category keys to runTasks; the sync methods here then do the
 * work for each key. Every category reports through the same TransferProgress using its category
 * key. The instance also keeps a shared notification summary (notificationText and itemCount) that
 * grows as each contact or message category finishes. All notifications use one fixed id, so each
 * one replaces the last on screen.
 */
package com.minonia.mct.sdk.content.restore;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.vallevel.transfer.IContactVcard;
import com.vallevel.transfer.IPIMPartiallyTransferredItem;
import com.vallevel.transfer.ITransferListener;
import com.vallevel.transfer.impl.ContactVcardImpl;
import com.minonia.mct.sdk.R;
import com.minonia.mct.sdk.contacts.ContactOperations;
import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil.CancelHandler;
import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil.ProgressListener;
import com.minonia.mct.sdk.content.extraction.messages.Result;
import com.minonia.mct.sdk.content.extractors.settings.BookmarksIO;
import com.minonia.mct.sdk.content.extractors.settings.UserDictionaryIO;
import com.minonia.mct.sdk.content.extractors.settings.WallpaperIO;
import com.minonia.mct.sdk.content.extractors.settings.WifiIO;
import com.minonia.mct.sdk.content.transfer.db.DB;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.TransferProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.mct.sdk.transfer.TransferManager;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.p2p.containers.settings.Wifis;
import com.minonia.util.Log;

import ezvcard.VCard;
import ezvcard.io.text.VCardReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RestoreManager extends TransferManager {
    /**
     * Runs the SMS, MMS and call log imports; syncMessages and syncCallLogs pass it a Result whose
     * filled slot picks the source file.
     */
    private final MctMessagesUtil messagesUtil;
    /**
     * Action string for the Intent inside the progress notification's PendingIntent. Only the
     * message and call-log listener uses it.
     */
    private final String resultAction;

    /**
     * Passed unchanged to every MctMessagesUtil import so that one handler can cancel SMS, MMS and
     * call log restores.
     */
    private final CancelHandler cancelHandler;

    /**
     * Keyed by category name; addCategory overwrites an entry with the same name, so each category
     * keeps only its last registered info.
     */
    private Map<String, RestoreCategoryInfo> categories = new HashMap<String, RestoreCategoryInfo>();

    final Context context;

    /**
     * Number of summary entries already appended to notificationText; once it is above zero, the
     * next entry is prefixed with a comma.
     */
    int itemCount = 0;
    String notificationText;
    /**
     * Last current value from the streaming contact listener; its completion callback uses it as
     * the restored count in the summary.
     */
    int contactProgress = 0;

    private boolean vcardImport;
    /**
     * Denominator for progress on the vCard contact path only; it stays 0 unless setTotalItems is
     * called before start.
     */
    int totalItems;

    /**
     * Static, so every instance shares it: each streaming contact import overwrites it when it
     * finishes, and the static getters read whichever import finished last.
     */
    static List<IPIMPartiallyTransferredItem> partiallyTransferredItems = null;

    public RestoreManager(final Context context, final Log log, final MctMessagesUtil messagesUtil,
                          final String resultAction, final CancelHandler cancelHandler) {
        // The log goes to the superclass; the second superclass argument is passed as null here.
        super(log, null);
        this.context = context;
        this.messagesUtil = messagesUtil;
        // The summary starts as the localized prefix; later entries are appended, e.g. prefix + "
        // 12 <sms title>" + ", 5 <mms title>".
        this.notificationText = this.context.getString(R.string.restore_notification_summary);
        this.resultAction = resultAction;
        this.cancelHandler = cancelHandler;
    }

    public static List<IPIMPartiallyTransferredItem> getPartiallyTransferredItems() {
        return partiallyTransferredItems;
    }

    /**
     * Returns 0 both before any streaming import has finished and when the importer reported no
     * partial items.
     */
    public static int getPartiallyTransferredCount() {
        return partiallyTransferredItems == null ? 0 : partiallyTransferredItems.size();
    }

    @Override
    protected final String getName() {
        return RestoreManager.class.getSimpleName();
    }

    /**
     * Restores all added categories; SMS and MMS are handled together as messages.
     */
    @Override
    public final void start(final TransferProgress progress) {
        // Folds sms.sync and mms.sync into one messages.sync key, because syncMessages restores
        // both in one pass. For example, {sms.sync, mms.sync, wifi} becomes {messages.sync, wifi};
        // the order follows HashMap iteration.
        List<String> list = new ArrayList<String>();
        for (String categoryName : categories.keySet()) {
            if ("sms.sync".equals(categoryName)
                    || "mms.sync".equals(categoryName)) {
                // The contains check stops messages.sync being added twice when both SMS and MMS
                // are registered.
                if (!list.contains("messages.sync")) {
                    list.add("messages.sync");
                }
            } else {
                list.add(categoryName);
            }
        }
        // Hands the merged key list and the caller's progress to the superclass task runner.
        runTasks(list, progress);
    }

    public final void addCategory(final RestoreCategoryInfo info) {
        // Registering a category is what makes start include it; anything not added is skipped.
        categories.put(info.getCategoryName(), info);
    }

    /**
     * Collects the display name of every contact currently on the device, so ContactOperations can
     * check restored vCards against existing contacts. Returns an empty list when the query yields
     * no cursor or no rows.
     */
    private List<String> readContactNames() {
        Cursor cursor = null;
        ArrayList<String> names = new ArrayList<String>();
        Uri contactsUri = ContactsContract.Contacts.CONTENT_URI;
        if (contactsUri != null) {
            cursor = context.getContentResolver().query(contactsUri, null, null, null, null);
        }

        int count = cursor != null ? cursor.getCount() : 0;
        if (count > 0) {
            while (cursor != null && cursor.moveToNext()) {
                String name = cursor.getString(cursor
                        .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                names.add(name);
            }
        }
        // The cursor is closed on every path where one was returned, including the zero-row case.
        if (cursor != null) {
            cursor.close();
        }
        return names;
    }

    @Override
    protected final void syncContacts(final TransferProgress progress) {
        // The vCard path parses the file entry by entry with ezvcard and reports progress against
        // totalItems. The other path streams the file through ContactVcardImpl and takes its
        // totals from that importer.
        if (vcardImport) {
            final RestoreCategoryInfo info = categories.get("contacts.sync");
            VCardReader vcardreader = null;
            try {
                FileReader reader = new FileReader(info.getFilePath());
                vcardreader = new VCardReader(reader);
                ContactOperations contactOperations = new ContactOperations(context, log);
                try {
                    // A SecurityException here is only logged, so the restore goes on without the
                    // list of existing names.
                    contactOperations.setExistingContacts(readContactNames());
                } catch (SecurityException e) {
                    log.error("RestoreManger",
                            "Android M- Contacts access permission denied: "
                                    + e.getMessage());
                }
                // A one-element array lets the anonymous callback increment a counter that the
                // enclosing method owns.
                final int[] counter = new int[1];
                VCard vcard;
                // readNext returns null at end of file, which ends the loop. Each vCard is
                // restored before the next one is read.
                while ((vcard = vcardreader.readNext()) != null) {
                    contactOperations.restoreContact(vcard, new ContactOperations.ContactsRestoreCallback() {
                        @Override
                        public void onError(Exception e) {
                            progress.onCategoryError(info.getCategoryName(), e);
                        }

                        @Override
                        public void onContactRestored() {
                            // Pre-increment reports one-based counts: with totalItems 50, the
                            // third restored contact sends ProgressInfo(3, 50).
                            progress.onProgress(info.getCategoryName(), new ProgressInfo(++counter[0],
                                totalItems));
                        }
                    });
                }
            } catch (ExceptionInInitializerError e) {
                // ignore ExceptionInInitializerError
            } catch (IOException e) {
                // An IOException reports a category error and returns before onCompleted, so this
                // category is never marked complete on that path.
                progress.onCategoryError(info.getCategoryName(), e);
                return;
            } finally {
                if (vcardreader != null) {
                    try {
                        vcardreader.close();
                    } catch (IOException e) {
                        // ignore close failures
                    }
                }
            }
            // Completion is reported even when reading ended in an
            // ExceptionInInitializerError, since it is swallowed above.
            progress.onCompleted(info.getCategoryName());
        } else {
            // In this branch, a missing contacts.sync entry makes the method do nothing and report
            // nothing.
            final RestoreCategoryInfo info = categories.get("contacts.sync");
            if (info != null) {
                // Adapts the importer's two callbacks to TransferProgress and notifications. It
                // keeps one ProgressInfo that is updated in place and reported again at the end.
                class MyListener implements ITransferListener {
                    final IContactVcard importer;
                    final ProgressInfo progressInfo;

                    private MyListener(final IContactVcard importer) {
                        this.importer = importer;
                        progressInfo = new ProgressInfo(0, 0);
                    }

                    /**
                     * Progress callback: stores current and total, remembers current in
                     * contactProgress, reports it, and posts an ongoing notification whose bar is
                     * set from total and current.
                     */
                    @Override
                    public final void a(final int current, final int total) {
                        progressInfo.setCurrent(current);
                        progressInfo.setTotal(total);
                        contactProgress = current;
                        progress.onProgress("contacts.sync", progressInfo);

                        NotificationCompat.Builder notificationBuilder
                                = new NotificationCompat.Builder(context);
                        notificationBuilder.setContentTitle(context.getString(
                                R.string.restore_notification_progress_title,
                                getCategoryTitle("contacts.sync"),
                                current, total))
                                .setContentText("")
                                .setProgress(total, current, false)
                                .setSmallIcon(R.drawable.ic_notification);

                        Notification notification = notificationBuilder.build();
                        Intent notificationIntent = new Intent();
                        PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                                notificationIntent,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        notification.contentIntent = pIntent;
                        NotificationManager notificationManager
                                = (NotificationManager) context.getSystemService(
                                Context.NOTIFICATION_SERVICE);
                        // Reusing the same id as every other notification in this class makes this
                        // one replace whatever was shown before.
                        notificationManager.notify(23763, notification);
                    }

                    /**
                     * Completion callback: publishes the importer's partial items, reports the
                     * last progress again, and appends contactProgress to the summary, e.g. a
                     * final update of (120, 125) adds " 120 <contacts title>".
                     */
                    @Override
                    public final void a() {
                        partiallyTransferredItems = importer.getPartiallyTransferredItems();
                        if (partiallyTransferredItems != null) {
                            // The local broadcast is sent only when the importer returned a
                            // non-null list, so receivers can then read the static getters.
                            LocalBroadcastManager.getInstance(context).sendBroadcast(
                                    new Intent("com.minonia.mct.sdk.content.restore.partiallyTransferredContacts"));
                        }

                        progress.onProgress("contacts.sync", progressInfo);
                        if (itemCount > 0) {
                            notificationText += ",";
                        }
                        itemCount++;
                        notificationText += String.format(" %d %s", contactProgress,
                                getCategoryTitle("contacts.sync"));

                        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                        builder.setContentTitle(context.getString(R.string.restore_notification_done_title))
                                .setContentText(notificationText).setProgress(0, 0, false)
                                .setSmallIcon(R.drawable.ic_notification);

                        Notification notification = builder.build();
                        Intent notificationIntent = new Intent();
                        PendingIntent pIntent = PendingIntent.getActivity(context, 0,
                                notificationIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                        notification.contentIntent = pIntent;
                        NotificationManager notificationManager
                                = (NotificationManager) context.getSystemService(
                                Context.NOTIFICATION_SERVICE);
                        notificationManager.notify(23763, notification);
                    }
                }
                IContactVcard contactVcard = null;
                try {
                    // The importer is built from an XML configuration resource, and its a() is
                    // called before a listener exists and before the stream is processed.
                    contactVcard = new ContactVcardImpl(context, R.xml.contact_vcard_config);
                    contactVcard.a();

                    MyListener listener = new MyListener(contactVcard);
                    // The listener is given the importer so its completion callback can read the
                    // partial items from it.
                    contactVcard.processStream(new FileInputStream(
                            info.getFilePath()), listener);
                } catch (IOException e) {
                    // An IOException here goes to the general onError, not to a category error,
                    // and no onCompleted is sent for contacts on this path.
                    progress.onError(e);
                } finally {
                    // b() runs whenever construction succeeded, even if a() or processStream
                    // threw.
                    if (contactVcard != null) {
                        contactVcard.b();
                    }
                }
            }
        }
    }

    @Override
    protected final void syncMessages(final TransferProgress progress) {
        // SMS is imported before MMS, and each one runs only if its category was added. The Result
        // slot that holds the path selects the data kind: the second slot for SMS, the third for
        // MMS.
        RestoreCategoryInfo info = categories.get("sms.sync");
        if (info != null) {
            Result result = new Result("", info.getFilePath(), "");
            messagesUtil.importSms(result, createProgressListener("sms.sync", progress),
                                    cancelHandler);
        }
        info = categories.get("mms.sync");
        if (info != null) {
            Result result = new Result("", "", info.getFilePath());
            // An attachment directory is set only for a non-empty folder path; otherwise the MMS
            // Result keeps its default.
            if (!TextUtils.isEmpty(info.getFolderPath())) {
                result.setAttachmentDir(new File(info.getFolderPath()));
            }
            messagesUtil.importMms(result, createProgressListener("mms.sync", progress),
                                    cancelHandler);
        }
    }

    @Override
    protected final void syncCallLogs(final TransferProgress progress) {
        RestoreCategoryInfo info = categories.get("calllogs.sync");
        if (info != null) {
            // Call logs use the first Result slot; the other two stay empty.
            Result result = new Result(info.getFilePath(), "", "");
            messagesUtil.importCallLogs(result,
                    createProgressListener("calllogs.sync", progress), cancelHandler);
        }

    }

    @Override
    protected final void syncWallpapers(final TransferProgress progress) {
        try {
            // getSettings throws when no settings can be loaded; the catch below turns that into a
            // wallpapers category error.
            Settings settings = getSettings();
            WallpaperIO wallpaperIO = new WallpaperIO(context, settings.getWallPapers());
            wallpaperIO.restore(new ContentProgress() {
                @Override
                public void onItemProgress(String id, ProgressInfo progressInfo) {
                    progress.onProgress("wallpapers", progressInfo);
                }

                @Override
                public void onItemError(String id, Exception e) {
                    progress.onCategoryError("wallpapers", e);
                }

                @Override
                public void onItemComplete(String id, long size) {
                    // Both the per-item and the overall completion callbacks report onCompleted,
                    // so a listener may see wallpapers completed more than once.
                    progress.onCompleted("wallpapers");
                }

                @Override
                public void onProgress(ProgressInfo info) {
                    progress.onProgress("wallpapers", info);
                }

                @Override
                public void onError(Exception e) {
                    progress.onCategoryError("wallpapers", e);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onComplete() {
                    progress.onCompleted("wallpapers");
                }
            });
        } catch (Exception e) {
            // Unlike the other settings categories, wallpaper failures are also printed to
            // standard error before being reported.
            e.printStackTrace();
            progress.onCategoryError("wallpapers", e);
        }
    }

    /**
     * Bridges BookmarksIO progress to the bookmarks key in the same way wallpapers are bridged.
     * Any exception, including missing settings, becomes a category error.
     */
    @Override
    protected final void syncBookmarks(final TransferProgress progress) {
        try {
            Settings settings = getSettings();
            BookmarksIO bookmarksIO = new BookmarksIO(context, settings.getBookmarks());
            bookmarksIO.restore(new ContentProgress() {

                @Override
                public void onItemProgress(String connection, ProgressInfo info) {
                    progress.onProgress("bookmarks", info);
                }

                @Override
                public void onItemError(String connection, Exception e) {
                    progress.onCategoryError("bookmarks", e);
                }

                @Override
                public void onItemComplete(String connection, long rows) {
                    progress.onCompleted("bookmarks");
                }

                @Override
                public void onProgress(ProgressInfo info) {
                    progress.onProgress("bookmarks", info);
                }

                @Override
                public void onError(Exception e) {
                    progress.onCategoryError("bookmarks", e);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onComplete() {
                    progress.onCompleted("bookmarks");
                }
            });
        } catch (Exception e) {
            progress.onCategoryError("bookmarks", e);
        }
    }

    /**
     * Restores the saved user dictionary through UserDictionaryIO and reports every callback under
     * the userdictionary key.
     */
    @Override
    protected final void syncUserDictionary(final TransferProgress progress) {
        try {
            Settings settings = getSettings();
            UserDictionaryIO userDictionaryIO = new UserDictionaryIO(context,
                    settings.getUserDictionary());
            userDictionaryIO.restore(new ContentProgress() {
                @Override
                public void onItemProgress(String id, ProgressInfo progressInfo) {
                    progress.onProgress("userdictionary", progressInfo);
                }

                @Override
                public void onItemError(String id, Exception e) {
                    progress.onCategoryError("userdictionary", e);
                }

                @Override
                public void onItemComplete(String id, long size) {
                    progress.onCompleted("userdictionary");
                }

                @Override
                public void onProgress(ProgressInfo info) {
                    progress.onProgress("userdictionary", info);
                }

                @Override
                public void onError(Exception e) {
                    progress.onCategoryError("userdictionary", e);
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onComplete() {
                    progress.onCompleted("userdictionary");
                }
            });
        } catch (Exception e) {
            progress.onCategoryError("userdictionary", e);
        }
    }

    @Override
    protected final void syncRingtones(final TransferProgress progress) {
        // No restore is done for ringtones; the category is marked complete at once so the overall
        // run can move on.
        progress.onCompleted("ringtones");
    }

    @Override
    protected final void syncApplications(final TransferProgress progress) {
        // Applications are likewise reported complete without any restore work.
        progress.onCompleted("applications");
    }

    @Override
    protected final void syncWifi(final TransferProgress progress) {
        try {
            Settings settings = getSettings();
            Wifis wifis = settings.getWifis();
            // With no saved Wi-Fi data the category is completed directly and WifiIO is never
            // constructed.
            if (wifis == null) {
                progress.onCompleted("wifi");
            } else {
                new WifiIO(context, log, wifis).restore(new ContentProgress() {
                    @Override
                    public void onItemProgress(String id, ProgressInfo progressInfo) {
                        progress.onProgress("wifi", progressInfo);
                    }

                    @Override
                    public void onItemError(String id, Exception e) {
                        progress.onCategoryError("wifi", e);
                    }

                    @Override
                    public void onItemComplete(String id, long size) {
                        progress.onCompleted("wifi");
                    }

                    @Override
                    public void onProgress(ProgressInfo info) {
                        progress.onProgress("wifi", info);
                    }

                    @Override
                    public void onError(Exception e) {
                        progress.onCategoryError("wifi", e);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onComplete() {
                        progress.onCompleted("wifi");
                    }
                });
            }
        } catch (Exception e) {
            progress.onCategoryError("wifi", e);
        }
    }

    /**
     * Loads the settings lazily once and caches them for later categories. It throws
     * NullPointerException when the database also yields null, and every caller catches that as a
     * category error.
     */
    private Settings getSettings() {
        if (settings == null) {
            settings = DB.loadSettings(context);
        }
        if (settings == null) {
            throw new NullPointerException("Settings is null");
        }
        return settings;
    }

    /**
     * Builds the listener for SMS, MMS and call log imports. All its callbacks share itemCount and
     * notificationText with the contact path, so summaries from every category end up in one
     * notification.
     */
    private ProgressListener createProgressListener(final String category,
            final TransferProgress progress) {
        return new ProgressListener() {
            @Override
            public void onFinished(int size) {
                // The comma goes before every entry except the first, e.g. " 12 <sms title>" and
                // then ", 5 <mms title>".
                if (itemCount > 0) {
                    notificationText += ",";
                }
                itemCount++;
                notificationText += String.format(" %d %s", size, getCategoryTitle(category));

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
                builder.setContentTitle(context.getString(R.string.restore_notification_done_title)).setContentText(
                        notificationText).setProgress(0, 0, false).setSmallIcon(R.drawable.ic_notification);

                Notification notification = builder.build();
                Intent notificationIntent = new Intent();
                PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                notification.contentIntent = pIntent;
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(23763, notification);
            }

            @Override
            public void onProgress(int progressValue, int totalSize) {
                // Each progress tick is forwarded to the caller and also redraws the shared
                // notification with the bar set to progressValue over totalSize.
                progress.onProgress(category, new ProgressInfo(progressValue, totalSize));

                NotificationCompat.Builder notificationBuilder
                        = new NotificationCompat.Builder(context);
                notificationBuilder.setContentTitle(context.getString(R.string.restore_notification_progress_title,
                        getCategoryTitle(category), progressValue, totalSize))
                        .setContentText(context.getString(R.string.restore_notification_progress_text))
                        .setProgress(totalSize, progressValue, false).setSmallIcon(R.drawable.ic_notification);

                Notification notification = notificationBuilder.build();
                // Only this notification carries resultAction, so tapping an in-progress restore
                // can open the screen registered for that action.
                Intent notificationIntent = new Intent(resultAction);

                PendingIntent pIntent = PendingIntent.getActivity(context, 0, notificationIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                notification.contentIntent = pIntent;
                NotificationManager notificationManager = (NotificationManager) context
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(23763, notification);
            }

            @Override
            public void onResult(int resultSize) {
                // Shows a per-category result notification; because the id is shared, it replaces
                // the running summary.
                showCategoryNotification(category, resultSize);
            }

            @Override
            public void onError(Exception e) {
                // Import errors go to the general onError rather than onCategoryError.
                progress.onError(e);
            }
        };
    }

    /**
     * A resultSize of -1 leaves the text empty, so only the title shows. This notification's
     * PendingIntent targets a service, not an activity.
     */
    public final void showCategoryNotification(String category, int resultSize) {
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context);
        notificationBuilder.setContentTitle(context.getString(R.string.restore_notification_result_title))
                .setContentText(
                        resultSize != -1 ? context.getString(R.string.restore_notification_result_text, resultSize,
                                getCategoryTitle(category)) : "").setSmallIcon(R.drawable.ic_notification);

        Notification notification = notificationBuilder.build();
        Intent notificationIntent = new Intent();
        PendingIntent pIntent = PendingIntent.getService(context, 0, notificationIntent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        notification.contentIntent = pIntent;
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(23763, notification);
    }

    private String getCategoryTitle(final String category) {
        // Categories without a title string (wallpapers, wifi and the rest) fall through to the
        // literal INVALID_KEY, which would then appear in any notification text that uses it.
        String result = "INVALID_KEY";
        if (category.equals("contacts.sync")) {
            result = context.getString(R.string.category_contacts);

        } else if (category.equals("sms.sync")) {
            result = context.getString(R.string.category_sms);
        } else if (category.equals("mms.sync")) {
            result = context.getString(R.string.category_mms);
        } else if (category.equals("calllogs.sync")) {
            result = context.getString(R.string.category_call_logs);
        }
        return result;
    }

    /**
     * Chooses the contact path in syncContacts. True parses vCards with ContactOperations; false
     * streams through ContactVcardImpl.
     */
    public final void setVcardImport(final boolean vcardImport) {
        this.vcardImport = vcardImport;
    }

    /**
     * Must be called before start for the vCard path to report a real total; the streaming path
     * ignores it.
     */
    public final void setTotalItems(final int totalItems) {
        this.totalItems = totalItems;
    }
}
