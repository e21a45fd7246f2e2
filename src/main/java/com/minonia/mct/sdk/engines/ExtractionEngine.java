/*
 * Collects the device's content for transfer and records the results as pending items in a shared
 * item collection and a settings object. Work is split into services: contacts, media, messages,
 * call logs and device settings. A service runs only if it is in the service list and not in the
 * excluded list. Contacts run on a background thread, and that thread starts its own SIM, regular
 * and optional legacy threads, while the caller's thread handles media, messages, call logs and
 * settings. startExtraction joins the contacts thread before it returns. A shared counter that
 * grows in fixed steps reports overall percentage progress.
 */
package com.minonia.mct.sdk.engines;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;

import com.vallevel.transfer.impl.ContactVcardImpl;
import com.minonia.mct.sdk.R;
import com.minonia.mct.sdk.ZipUtils;
import com.minonia.mct.sdk.content.extraction.messages.MctMessagesUtil;
import com.minonia.mct.sdk.content.extraction.messages.Result;
import com.minonia.mct.sdk.content.extractors.AggregatedContactsExtractor;
import com.minonia.mct.sdk.content.extractors.ContactsExtractor;
import com.minonia.mct.sdk.content.extractors.ContactsExtractorMarshmallowCompat;
import com.minonia.mct.sdk.content.extractors.ContactsLegacyExtractor;
import com.minonia.mct.sdk.content.extractors.DocumentsExtractor;
import com.minonia.mct.sdk.content.extractors.ImageExtractor;
import com.minonia.mct.sdk.content.extractors.MediaExtractor;
import com.minonia.mct.sdk.content.extractors.MusicExtractor;
import com.minonia.mct.sdk.content.extractors.RawContactsExtractor;
import com.minonia.mct.sdk.content.extractors.VideoExtractor;
import com.minonia.mct.sdk.content.extractors.settings.ApplicationsIO;
import com.minonia.mct.sdk.content.extractors.settings.BookmarksIO;
import com.minonia.mct.sdk.content.extractors.settings.RingTonesIO;
import com.minonia.mct.sdk.content.extractors.settings.SettingsIO;
import com.minonia.mct.sdk.content.extractors.settings.UserDictionaryIO;
import com.minonia.mct.sdk.content.extractors.settings.WallpaperIO;
import com.minonia.mct.sdk.content.extractors.settings.WifiIO;
import com.minonia.mct.sdk.content.transfer.TransferConstants;
import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.interfaces.RemoteStorageManager;
import com.minonia.mct.sdk.transfer.ProgressInfo;
import com.minonia.mct.utils.PermissionUtil;
import com.minonia.p2p.containers.Item;
import com.minonia.p2p.containers.ItemCollection;
import com.minonia.p2p.containers.settings.Settings;
import com.minonia.util.Log;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Also implements TransferConstants, which adds that interface's constants to this class's scope.
 */
public class ExtractionEngine implements TransferConstants {

    /**
     * Filled by startExtraction and extractContacts, from the caller's thread and the contacts
     * thread; callers read it through getItemCollection once extraction has returned.
     */
    ItemCollection itemCollection = new ItemCollection();

    /**
     * Stays null until startExtraction reaches extractSettings near its end.
     */
    Settings settings;

    /**
     * Comma-split service names; swapped as a whole by setServices and read under the same lock by
     * isSyncEnabled.
     */
    List<String> services;

    final Context context;

    final Log log;

    /**
     * Services named here are skipped even when they appear in the service list.
     */
    List<String> excludedServices = new ArrayList<>();

    /**
     * Null until instantiateContactExtractor succeeds; when it is null, no contacts are extracted.
     */
    protected ContactsExtractor contactsExtractor;

    final ImageExtractor imageExtractor;

    final VideoExtractor videoExtractor;

    final MusicExtractor musicExtractor;

    final DocumentsExtractor documentsExtractor;

    final MctMessagesUtil messagesUtil;

    /**
     * Total weight of the enabled services, recomputed at each startExtraction; it divides 99 to
     * give progressStep.
     */
    int progressWeight;

    /**
     * Amount added to progress by each incrementProgress call.
     */
    int progressStep;

    /**
     * Running percentage; changed only under the instance lock in incrementProgress, because the
     * contacts thread and the caller's thread both advance it.
     */
    int progress;

    /**
     * Written by the legacy extractor thread and left at zero when legacy extraction is off.
     */
    int legacyContactCount;

    int legacyNonTransferrableCount;

    /**
     * Vcard file in the app cache directory that the legacy contacts extractor writes to.
     */
    String contactVcardPath;

    /**
     * When true, extractContacts also runs the legacy extractor in its own thread.
     */
    private boolean includeLegacy = false;

    /**
     * Chooses the aggregated extractor over the raw-contacts extractor; it must be set before
     * instantiateContactExtractor runs.
     */
    private boolean aggregatedContacts = false;

    static final String TAG = ExtractionEngine.class.getSimpleName();

    /**
     * Receives the running progress value after each step; the value can stay below 100 because
     * the step is rounded down.
     */
    public interface PercentageCallback {
        void onPercentage(int percentage);
    }

    /**
     * Optional; incrementProgress skips the call while it is null.
     */
    private PercentageCallback percentageCallback;

    /**
     * Can be called at any time; a callback set during extraction gets only the steps that follow.
     */
    public final void setPercentageCallback(PercentageCallback percentageCallback) {
        this.percentageCallback = percentageCallback;
    }

    /**
     * Constructor for Extraction Engine
     */
    public ExtractionEngine(Context context, Log log, MctMessagesUtil messagesUtil, String fekey, boolean aggregatedContacts, boolean includeLegacy, List<String> excluded) throws IOException {
        // The default service list does not contain wifi, so wifi is extracted only if setServices
        // adds it later. The trailing comma adds no empty entry, because String.split drops
        // trailing empty strings. The contacts extractor passed here is null; it is built after
        // this call.
        this("contacts.sync,photos.sync,videos.sync,music.sync,document.sync,calllogs.sync,messages.sync,applications,bookmarks,ringtones,userdictionary,wallpapers,"
                , context, log, null, messagesUtil, new ImageExtractor(context, log), new VideoExtractor(context, fekey, log), new MusicExtractor(context, fekey, log), new DocumentsExtractor(context, log));

        // Set before instantiateContactExtractor because it decides which extractor type is built.
        this.aggregatedContacts = aggregatedContacts;

        // Can leave the extractor null when the contacts permission is not yet granted;
        // extractContacts tries again later.
        instantiateContactExtractor();

        this.includeLegacy = includeLegacy;

        // A null list becomes a new empty list; any other list is kept as given, not copied.
        this.excludedServices = excluded == null ? new ArrayList<String>() : excluded;

    }

    /**
     * Shared setup for the public constructor; it also fixes the legacy vcard path under the cache
     * directory.
     */
    private ExtractionEngine(String syncServices, Context context, Log log, ContactsExtractor contactsExtractor, MctMessagesUtil messagesUtil, ImageExtractor imageExtractor, VideoExtractor videoExtractor, MusicExtractor musicExtractor, DocumentsExtractor documentsExtractor) {
        setServices(syncServices);
        this.context = context;
        this.log = log;
        this.contactsExtractor = null;
        this.imageExtractor = imageExtractor;
        this.videoExtractor = videoExtractor;
        this.musicExtractor = musicExtractor;
        this.documentsExtractor = documentsExtractor;
        this.messagesUtil = messagesUtil;
        contactVcardPath = this.context.getCacheDir().getAbsolutePath() + "/contactVcards.vcf";
        log.d(TAG, "<init>");
    }

    /**
     * Returns at once if an extractor already exists. Before Android M, permission counts as
     * granted. If the permission check throws SecurityException, the compat extractor is used.
     * With permission, the aggregated or raw extractor is built, and a SecurityException while
     * building it falls through to the compat extractor at the end. Without permission, the field
     * stays null so that a later call can retry once permission is granted.
     */
    private void instantiateContactExtractor() throws IOException {
        if (contactsExtractor != null) {
            return;
        }
        log.d(TAG, "instantiateContactExtractor try to instantiate extractor");
        boolean isPremissionsGranted;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isPremissionsGranted = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
            } else {
                isPremissionsGranted = true;
            }
        } catch (SecurityException e) {
            log.w(TAG, "instantiateContactExtractor Still Android M permissions denied!", e);
            contactsExtractor = new ContactsExtractorMarshmallowCompat(context);
            return;
        }

        if (isPremissionsGranted) {
            try {
                contactsExtractor = aggregatedContacts ? new AggregatedContactsExtractor(context, new ContactVcardImpl(context, R.xml.vcard_mapping)) :
                        new RawContactsExtractor(context, new ContactVcardImpl(context, false, R.xml.vcard_raw_mapping, R.xml.vcard_mapping));

                return;
            } catch (SecurityException e) {
                log.w(TAG, "instantiateContactExtractor Still Android M permissions denied!", e);
            }
        } else {
            log.w(TAG, "instantiateContactExtractor Not ready to init Vox on Android M. Create compatible [empty] extractor");
            contactsExtractor = null;
            return;
        }

        contactsExtractor = new ContactsExtractorMarshmallowCompat(context);
    }

    /**
     * The list is replaced as a whole, so a change during extraction affects only the
     * isSyncEnabled checks made after it.
     */
    public final synchronized void setServices(String syncServices) {
        this.services = Arrays.asList(syncServices.split(","));
    }

    /**
     * True only if the service is in the service list and not in the excluded list. For example,
     * "photos.sync" with excluded ["photos.sync"] gives false.
     */
    private synchronized boolean isSyncEnabled(String service) {
        return services.contains(service) && (excludedServices == null || !excludedServices.contains(service));
    }

    public final ItemCollection getItemCollection() {
        return itemCollection;
    }

    public final Settings getSettings() {
        return settings;
    }

    /**
     * Start data extraction
     */
    public final void startExtraction(final ContentProgress progressCallback) {

        // Weight example with the default list and nothing excluded: 4 plus 2 plus 2 plus six ones
        // gives 14, because wifi is absent. The step is then 99 / 14 = 7. Nine increments follow
        // (one for contacts, two for messages, one for call logs and five for settings), so
        // progress ends at 63.
        progress = 0;
        progressWeight = 4; // base weight
        progressWeight += (isSyncEnabled("contacts.sync")) ? 2 : 0; // account for contacts
        progressWeight += (isSyncEnabled("messages.sync")) ? 2 : 0; // account for messages
        progressWeight += (isSyncEnabled("calllogs.sync")) ? 1 : 0; // account for calllogs
        progressWeight += (isSyncEnabled("applications")) ? 1 : 0; // account for applications
        progressWeight += (isSyncEnabled("userdictionary")) ? 1 : 0; // account for userdict
        progressWeight += (isSyncEnabled("ringtones")) ? 1 : 0; // account for ringtones
        progressWeight += (isSyncEnabled("wallpapers")) ? 1 : 0; // account for wallpapers
        progressWeight += (isSyncEnabled("bookmarks")) ? 1 : 0; // account for bookmarks
        progressWeight += (isSyncEnabled("wifi")) ? 1 : 0; // account for wifi

        // Integer division; a weight of 14 gives a step of 7, not 7.07.
        progressStep = (99 / progressWeight);

        // Extracting contacts
        Thread tt = null;
        // Contacts run only when the service is enabled and the contacts permissions are held;
        // otherwise tt stays null and the final join is skipped.
        if (isSyncEnabled("contacts.sync") && PermissionUtil.hasPermissions(context, PermissionUtil.PermissionConstants.CONTACTS_PERMISSIONS)) {
            tt = new Thread(new Runnable() {

                @Override
                public void run() {

                    extractContacts(progressCallback);

                    // Runs after extractContacts returns, so the contacts step is counted only
                    // once all contacts threads are done.
                    incrementProgress();

                    log.d(TAG, "Exit Contact Extraction Controller Thread");
                }

            });

            tt.start();
        }

        // Extracting images
        extractMedia(progressCallback, imageExtractor);

        // Extracting videos
        extractMedia(progressCallback, videoExtractor);

        // Extracting music
        extractMedia(progressCallback, musicExtractor);

        // Extracting documents
        extractMedia(progressCallback, documentsExtractor);

        // Extracting messages
        if (isSyncEnabled("messages.sync") && PermissionUtil.hasPermissions(context, PermissionUtil.PermissionConstants.MESSAGES_PERMISSIONS)) {
            // One Result holds the output files for both MMS and SMS, and fileFor later finds each
            // by its service key.
            Result result = new Result(context);

            // Extracting MMS
            int mmsCount = messagesUtil.exportMms(result, "mms.sync", new MctMessagesUtil.ProgressListener() {
                @Override
                public void onStart(int total) {
                    progressCallback.onStart();
                }

                @Override
                public void onError(Exception error) {
                    progressCallback.onError("mms.sync", error);
                }

                @Override
                public void onTotal(int total) {
                    progressCallback.onTotal("mms.sync", total);
                }

                @Override
                public void onProgress(int count, int total) {
                    progressCallback.onProgress("mms.sync", new ProgressInfo(count, total));
                }
            });
            // The staging zip is placed in the cache directory under the attachments file name
            // that RemoteStorageManager defines.
            result.setStagingFile(new File(
                    context.getCacheDir().getAbsolutePath() + File.separator + RemoteStorageManager.mmsAttachmentsFile));
            // A zip failure is only logged; the attachments item below is still recorded with
            // whatever length the staging file has, and File.length gives 0 for a missing file.
            try {
                ZipUtils.zipDirectory(result.getAttachmentDir(), result.getStagingFile());
            } catch (IOException e) {
                log.d(TAG, "Error zipping MMS attachments", e);
            }
            // First of the two message steps, counted after MMS and its attachments; the second
            // comes after the items are recorded.
            incrementProgress();

            long t = System.currentTimeMillis();

            // Extracting SMS
            int smsCount = messagesUtil.exportSms(result, "sms.sync", new MctMessagesUtil.ProgressListener() {
                @Override
                public void onStart(int total) {
                    progressCallback.onStart();
                }

                @Override
                public void onError(Exception error) {
                    progressCallback.onError("sms.sync", error);
                }

                @Override
                public void onTotal(int total) {
                    progressCallback.onTotal("sms.sync", total);
                }

                @Override
                public void onProgress(int count, int total) {
                    progressCallback.onProgress("sms.sync", new ProgressInfo(count, total));
                }
            });
            log.d(TAG, "sms extraction, c: %d, t: %d ms", smsCount, (System.currentTimeMillis() - t));

            // The caller sees one combined message total, for example 120 SMS plus 8 MMS gives
            // 128.
            progressCallback.onTotal("messages.sync", smsCount + mmsCount);

            File file = result.fileFor("sms.sync");
            itemCollection.putItem("sms.sync", new Item("sms.sync", file.getAbsolutePath(),
                    "pending", file.length(), smsCount));

            file = result.fileFor("mms.sync");
            itemCollection.putItem("mms.sync", new Item("mms.sync", file.getAbsolutePath(),
                    "pending", file.length(), mmsCount));

            file = result.getStagingFile();
            // The attachments item carries a count of 0, since its entry stands for the zip file
            // rather than individual messages.
            itemCollection.putItem("mms.sync.attachments", new Item("mms.sync.attachments", file.getAbsolutePath(),
                    "pending", file.length(), 0));

            incrementProgress();
        }

        // Extracting Calllogs
        if (isSyncEnabled("calllogs.sync")) {
            Result result = new Result(context);

            // Extracting call logs
            int count = messagesUtil.exportCallLogs(result, "calllogs.sync", new MctMessagesUtil.ProgressListener() {
                @Override
                public void onStart(int total) {
                    progressCallback.onStart();
                }

                @Override
                public void onError(Exception error) {
                    progressCallback.onError("calllogs.sync", error);
                }

                @Override
                public void onTotal(int total) {
                    progressCallback.onTotal("calllogs.sync", total);
                }

                @Override
                public void onProgress(int count, int total) {
                    progressCallback.onProgress("calllogs.sync", new ProgressInfo(count, total));
                }
            });

            File file = result.fileFor("calllogs.sync");
            itemCollection.putItem("calllogs.sync", new Item("calllogs.sync", file.getAbsolutePath(),
                    "pending", file.length(), count));

            incrementProgress();
        }

        // Gather Settings information
        settings = extractSettings(progressCallback);

        // wait for thread to finish
        if (tt != null) {
            try {
                // Waiting here makes sure contact items and the legacy counts are written before
                // startExtraction returns; an interrupt is only logged and the method returns
                // without waiting further.
                tt.join();
            } catch (InterruptedException e) {
                log.d(TAG, "contacts interrupted", e);
            }
        }
    }

    final void incrementProgress() {
        // The progress value accumulates across calls and is never reset here. startExtraction
        // resets it to 0. The percentage callback is optional and is called outside the lock.
        int current;
        synchronized (this) {
            progress += progressStep;
            current = progress;
        }

        if (percentageCallback != null)
            percentageCallback.onPercentage(current);
    }

    /**
     * Counts only the four media extractors; contacts, messages, call logs and settings are not
     * included.
     */
    public final int getItemCount() {
        int count = 0;
        if (imageExtractor != null) {
            count += imageExtractor.getCount();
        }
        if (videoExtractor != null) {
            count += videoExtractor.getCount();
        }
        if (musicExtractor != null) {
            count += musicExtractor.getCount();
        }
        if (documentsExtractor != null) {
            count += documentsExtractor.getCount();
        }
        return count;
    }

    /**
     * Retries building the extractor in case permission was granted after construction. It then
     * runs the SIM transfer, the regular extraction and, optionally, the legacy extraction in
     * parallel, joins them, and records the contacts item. If no extractor can be built, it only
     * logs an error and records nothing.
     */
    final void extractContacts(final ContentProgress progressCallback) {
        long t = System.currentTimeMillis();

        try {
            instantiateContactExtractor();
        } catch (IOException e) {
            log.d(TAG, "extractContacts instantiateContactExtractor exception ", e);
        }

        if (contactsExtractor != null) {
            Thread simcontacts = null;
            Thread legacy = null;

            // SIM contacts go through startTransfer on the same extractor instance that the
            // regular thread uses at the same time. Its errors are dropped, and its totals are
            // reported under contacts.sync.
            simcontacts = new Thread(new Runnable() {

                @Override
                public void run() {
                    contactsExtractor.startTransfer(new ContentProgress() {

                        @Override
                        public void onStart() {
                            // no op
                        }

                        @Override
                        public void onError(String service, Exception error) {
                            // no op
                        }

                        @Override
                        public void onProgress(String service, ProgressInfo progressInfo) {

                            progressCallback.onProgress(service, progressInfo);
                            log.d(TAG, "importSim progress " + progressInfo.getProgress());
                        }

                        @Override
                        public void onTotal(String service, long total) {
                            progressCallback.onTotal("contacts.sync", total);
                        }

                        @Override
                        public void onError(Exception error) {
                            // no op
                        }

                        @Override
                        public void onComplete() {
                            log.d(TAG, "importSim ");
                        }

                        @Override
                        public void onProgress(ProgressInfo progressInfo) {
                            progressCallback.onProgress("contacts.sync", progressInfo);
                            log.d(TAG, "importSim progress " + progressInfo.getProgress());
                        }
                    });
                }
            }, "SIMEXTRACTOR");

            simcontacts.start();

            // The legacy thread reports progress, totals and errors under contacts.sync and saves
            // its total and skipped counts in fields once its extract call returns.
            if (includeLegacy) {
                legacy = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        ContactsLegacyExtractor contactsLegacyExtractor =
                                new ContactsLegacyExtractor(context, contactVcardPath, "contacts.sync");

                        contactsLegacyExtractor.extract(new ContentProgress() {
                            @Override
                            public void onStart() {
                                // no-op
                            }

                            @Override
                            public void onProgress(ProgressInfo progressInfo) {
                                // no-op
                            }

                            @Override
                            public void onProgress(String service, ProgressInfo progressInfo) {
                                progressCallback.onProgress("contacts.sync", progressInfo);
                            }

                            @Override
                            public void onTotal(String service, long total) {
                                progressCallback.onTotal("contacts.sync", total);
                            }

                            @Override
                            public void onError(String service, Exception error) {
                                progressCallback.onError("contacts.sync", error);
                            }

                            @Override
                            public void onError(Exception error) {
                                // no-op
                            }

                            @Override
                            public void onComplete() {
                                // no-op
                            }
                        });

                        // These fields are read by the getters; they hold stable values only after
                        // this thread has been joined.
                        legacyNonTransferrableCount = contactsLegacyExtractor.getSkippedCount();
                        legacyContactCount = contactsLegacyExtractor.getTotalCount();
                    }
                }, "LEGACYEXTRACTOR");

                legacy.start();
            }

            // The regular thread reports the final contact total on completion and forwards only
            // errors that have no service name.
            final Thread regextractor = new Thread(new Runnable() {
                @Override
                public void run() {
                    contactsExtractor.extract(new ContentProgress() {
                        @Override
                        public void onStart() {

                        }

                        @Override
                        public void onProgress(ProgressInfo progressInfo) {
                            progressCallback.onProgress("contacts.sync", progressInfo);
                        }

                        @Override
                        public void onProgress(String service, ProgressInfo progressInfo) {
                            progressCallback.onProgress(service, progressInfo);
                        }

                        @Override
                        public void onTotal(String path, long size) {

                        }

                        @Override
                        public void onError(String path, Exception error) {

                        }

                        @Override
                        public void onError(Exception error) {
                            progressCallback.onError("contacts.sync", error);
                        }

                        @Override
                        public void onComplete() {
                            progressCallback.onTotal("contacts.sync", contactsExtractor.getTotalCount());
                        }
                    });
                }
            },"RegEXTRACTOR");

            regextractor.start();
            try {
                // The legacy join is guarded because that thread exists only when includeLegacy is
                // set. If a join is interrupted, the item below is still recorded from whatever
                // the extractor holds at that point.
                simcontacts.join();
                if (includeLegacy) {
                    legacy.join();
                }
                regextractor.join();
            } catch (InterruptedException e) {
                log.d(TAG, "extraction interrupted", new Object[]{e});
            }
            log.d(TAG, "Contacts extraction, include legacy: %b, c: %d, t: %d ms", includeLegacy, contactsExtractor.getTotalCount(), (System.currentTimeMillis() - t));

            // The contacts item points to the contacts file in the cache directory and takes its
            // size from that file's length, which is 0 if the file is missing.
            File file = new File(context.getCacheDir().getAbsolutePath() + File.separator + RemoteStorageManager.contactsFile);
            itemCollection.putItem("contacts.sync", new Item("contacts.sync", file.getAbsolutePath(),
                    "pending", file.length(), contactsExtractor.getTotalCount()));

            // The non-transferable entry has no file, so its path is empty and its size is 0; only
            // its count matters, and it is recorded only when at least one contact was skipped.
            if (contactsExtractor.getSkippedCount() > 0) {
                itemCollection.putItem("contacts.sync.nonTransferrable", new Item(
                        "contacts.sync.nonTransferrable",
                        "",
                        "pending",
                        0L,
                        contactsExtractor.getSkippedCount()));
            }
        } else {
            log.e(TAG, "extractContacts unable to instantiate ContactExtractor");
        }
    }

    /**
     * All six helpers are always built, but only the enabled ones run extract, each followed by
     * one progress step. The results of all six are then passed into Settings, with null in the
     * two slots no helper fills.
     */
    private Settings extractSettings(ContentProgress progressCallback) {
        ApplicationsIO applications = new ApplicationsIO(context);
        WallpaperIO wallpapers = new WallpaperIO(context);
        UserDictionaryIO userDictionary = new UserDictionaryIO(context);
        RingTonesIO ringtones = new RingTonesIO(context);
        BookmarksIO bookmarks = new BookmarksIO(context);
        WifiIO wifi = new WifiIO(context, log);

        SettingsIO[] services = new SettingsIO[] { applications, wallpapers, userDictionary, ringtones, bookmarks, wifi };
        for (SettingsIO service : services) {
            if (isSyncEnabled(service.getService())) {
                service.extract(progressCallback);
                incrementProgress();
            }
        }

        return new Settings(null, bookmarks.getResult(), ringtones.getResult(), userDictionary.getResult(), wallpapers.getResult(), applications.getResult(), null, wifi.getResult());
    }

    /**
     * Disabled media types are skipped entirely and do not advance the progress counter. The
     * extractor's sync type serves as both the collection key and the default progress key.
     */
    private void extractMedia(final ContentProgress progressCallback, MediaExtractor extractor) {
        if (isSyncEnabled(extractor.getSyncType())) {
            final String syncType = extractor.getSyncType();
            final String progressKey = extractor.getSyncType();

            List<com.minonia.mct.sdk.transfer.File> files = extractor.extract(new ContentProgress() {

                @Override
                public void onStart() {
                    progressCallback.onStart();
                }

                @Override
                public void onProgress(ProgressInfo progressInfo) {
                    progressCallback.onProgress(progressKey, progressInfo);
                }

                @Override
                public void onProgress(String service, ProgressInfo progressInfo) {
                    progressCallback.onProgress(service, progressInfo);
                }

                @Override
                public void onTotal(String service, long total) {
                    progressCallback.onTotal(service, total);
                }

                @Override
                public void onError(String service, Exception error) {
                    // no-op
                }

                @Override
                public void onError(Exception error) {
                    progressCallback.onError(progressKey, error);
                }

                @Override
                public void onComplete() {
                }
            });

            // Each file becomes a pending item whose id is the hash code of its absolute path, as
            // a string; for example, the path "/a" gives 47 * 31 + 97 = 1554, so its id is "1554".
            // Its size and date come from the file on disk.
            for (com.minonia.mct.sdk.transfer.File f : files) {
                File file = new File(f.getPath());
                String absolutePath = file.getAbsolutePath();
                Item item = new Item(String.valueOf(absolutePath.hashCode()),
                        absolutePath, "", "pending",
                        file.length(), new Date(file.lastModified()));
                itemCollection.addItem(item, syncType);
            }
        }
    }

    public final String getContactVcardPath() {
        return contactVcardPath;
    }

    /**
     * Zero unless legacy extraction ran; read it after startExtraction returns so that the legacy
     * thread has been joined.
     */
    public final int getLegacyContactCount() {
        return legacyContactCount;
    }

    public final int getLegacyNonTransferrableCount() {
        return legacyNonTransferrableCount;
    }

    /**
     * Returns the list given to the constructor itself, or the empty list created there, so
     * changes to it affect later isSyncEnabled checks.
     */
    public final List<String> getExcludedServices() {
        return excludedServices;
    }

}
