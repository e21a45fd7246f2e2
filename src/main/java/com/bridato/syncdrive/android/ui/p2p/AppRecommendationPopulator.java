/*
 * Reads the stored recommendation state and, when a recommendation is pending and neither
 * completed nor stopped, points the user at app store pages for a list of recommended apps. The
 * first app either gets its store page opened at once or, when feedback status is 1, gets a
 * notification like the others. The bundle and name lists come from two comma-separated
 * preferences that are read in parallel, so index i in one matches index i in the other.
 * showAppNotification uses that index both as the notification id and to look up the bundle, so
 * populate must fill downloadAppBundles first. Whether or not anything was recommended, populate
 * ends by stamping the collected data's summary dates and uploading it.
 */
package com.bridato.syncdrive.android.ui.p2p;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.bridato.syncdrive.android.model.application.UncaughtExceptionHelper;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.DataCollectorHandler;
import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.R;
import com.minonia.android.instrumentation.InstrumentationManager;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.storage.preferences.PreferencesEndPoint;
import com.minonia.util.Log;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class AppRecommendationPopulator {

    protected Context context;

    protected PreferencesEndPoint preferences;

    protected DataCollectionWrapper dataCollectionWrapper;

    /**
     * Only the value 1 starts the recommendation step; any other value skips it.
     */
    protected int recommendStatus;

    /**
     * When this is 1, every app gets a notification; otherwise the first app's store page opens
     * and the rest get notifications.
     */
    protected int feedbackStatus;

    protected boolean stopDownload;

    /**
     * Parallel to downloadAppBundles: the name at index i belongs to the bundle at index i.
     */
    protected List<String> downloadAppNames;

    protected List<String> downloadAppBundles;

    /**
     * Overwritten on each showAppNotification call, so it holds only the text of the latest
     * notification.
     */
    protected String notificationText;

    protected InstrumentationManager instrumentationManager;

    protected UncaughtExceptionHelper uncaughtExceptionHelper;

    /**
     * The initial false is replaced by the stored value on every populate call.
     */
    protected boolean recommendationCompleted = false;

    protected Log log;

    private static String logTag = "AppRecommendationPopulator";

    public AppRecommendationPopulator(Context context, PreferencesEndPoint preferences, Log log,
            DataCollectionWrapper dataCollectionWrapper,
            InstrumentationManager instrumentationManager, UncaughtExceptionHelper uncaughtExceptionHelper ) {
        this.context = context;
        this.preferences = preferences;
        this.log = log;
        this.dataCollectionWrapper = dataCollectionWrapper;
        this.instrumentationManager = instrumentationManager;
        this.uncaughtExceptionHelper = uncaughtExceptionHelper;
    }

    /**
     * Loads state, optionally recommends apps, then always uploads the data collection, in that
     * order.
     */
    public final void populate() {

        // Missing integer keys read as 0, which matches neither recommendation branch's value of
        // 1.
        feedbackStatus = preferences.getInt("feedback_status", 0);
        stopDownload = preferences.getBoolean("download_app_stop");
        recommendStatus = preferences.getInt("recommend_status", 0);
        recommendationCompleted = preferences.getBoolean("recommendation_completed");
        log.debug(logTag, "StopDownload=" + stopDownload + " RecommendStatus= " + recommendStatus
                + "FeedbackStatus=" + feedbackStatus + "Context =" + context);
        // Open the store link or post notifications, unless already done or stopped.
        if (!recommendationCompleted && !stopDownload) {
            if (recommendStatus == 1) {
                // Mark as completed so the recommendation is handled only once.
                preferences.putBoolean("recommendation_completed", true);
                // For example "a.x,b.y" becomes ["a.x", "b.y"], so index 0 is the first
                // recommended bundle.
                downloadAppBundles = Arrays.asList(preferences.getString("download_app_bundle").split(","));
                downloadAppNames = Arrays.asList(preferences.getString("download_app_name").split(","));

                if (feedbackStatus == 1) {
                    // With names "A,B" this posts notification ids 0 and 1, each linked to the
                    // bundle at the same index.
                    for (int i = 0; i < downloadAppNames.size(); i++) {
                        showAppNotification(context, downloadAppNames.get(i), i);
                    }
                } else {

                    log.debug(logTag, "Selected App List" + downloadAppBundles);
                    try {
                        // The market scheme is handled by an installed store app; if none is
                        // present, startActivity throws ActivityNotFoundException and the web URL
                        // below is used instead.
                        Uri uri = Uri.parse("market://details?id=" + downloadAppBundles.get(0));
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK is required when starting an activity from a non-activity
                        // context; NO_HISTORY keeps the store page out of the back stack.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException anfe) {
                        log.debug(logTag, "Google market not found", anfe);
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri
                                .parse("http://play.google.com/store/apps/details?id="
                                        + downloadAppBundles.get(0)))
                                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    }

                    // Index 0 was already opened directly, so notifications start at 1; with three
                    // names, ids 1 and 2 are posted.
                    if (downloadAppNames.size() > 1) {
                        for (int i = 1; i < downloadAppNames.size(); i++) {
                            showAppNotification(context, downloadAppNames.get(i), i);
                        }
                    }
                }
            }
        }

        // This runs on every call, even when the recommendation branch was skipped.
        final Date endDate = new Date();
        log.debug(logTag, "uploading data Collection. local end_date=%s", endDate);

        final String dataTag = context.getString(R.string.lp);
        final String classTag = context.getString(R.string.ls);
        final String uriTag = context.getString(R.string.lr);
        final String pathTag = context.getString(R.string.lq);
        // End and upload dates are set on the summary just before the handler is built, so the
        // uploaded data carries them.
        dataCollectionWrapper.getDataCollection().getSummary().setEndDate(endDate);
        dataCollectionWrapper.getDataCollection().getSummary().setUploadDate(new Date());

        DataCollectorHandler dataCollectorHandler = new DataCollectorHandler(log,
                "", dataTag, dataCollectionWrapper.getDataCollection(),
                dataCollectionWrapper.getStorage(), context, classTag, pathTag, uriTag, instrumentationManager, uncaughtExceptionHelper);
        // Upload is the last step of populate; any preference changes above have already been
        // written by then.
        dataCollectorHandler.upload();
    }

    /**
     * notificationId is both the notification slot and the index into downloadAppBundles, so it
     * must be a valid index into that list.
     */
    private void showAppNotification(final Context context, final String appName,
            final int notificationId) {

        final int notificationIcon = R.drawable.bU;
        final long when = System.currentTimeMillis();
        // The message is formatted from a resource with two arguments: the title string and the
        // app name.
        notificationText = context.getString(R.string.mm,
                context.getString(R.string.aB), appName);
        final String title = context.getString(R.string.aB);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + downloadAppBundles.get(notificationId)));
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Request code 0 and no flags are used for every notification; each intent differs only in
        // its data URI.
        final PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        String additionalVal = "";
        // When the wrapper, collection or additional values is null, the appended list below is
        // built but never stored.
        if (dataCollectionWrapper != null && dataCollectionWrapper.getDataCollection() != null
                && dataCollectionWrapper.getDataCollection().getAdditionalValues() != null) {
            additionalVal = dataCollectionWrapper.getDataCollection().getAdditionalValues().getValue("appaddedtonotification");
            log.debug(logTag, "getAdditionalValues key:appaddedtonotification value:"
                    + additionalVal);
        }
        // Appends with a comma separator: a stored value of "A" plus app "B" becomes "A,B", and an
        // empty stored value becomes just "B".
        if (additionalVal.length() > 0) {
            additionalVal = additionalVal + ",";
        }
        additionalVal = additionalVal + appName;
        if (dataCollectionWrapper != null && dataCollectionWrapper.getDataCollection() != null
                && dataCollectionWrapper.getDataCollection().getAdditionalValues() != null) {
            log.debug(logTag, "setAdditionalValues key:appaddedtonotification value:"
                    + additionalVal);
            dataCollectionWrapper.getDataCollection().getAdditionalValues().put("appaddedtonotification", additionalVal);
        }
        NotificationCompat.Builder notification = new NotificationCompat.Builder(context)
        .setSmallIcon(notificationIcon)
        .setContentTitle(title)
        .setContentText(notificationText)
        .setAutoCancel(true);
        notification.setContentIntent(pendingIntent);

        final NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Posting again with an id that is already shown replaces that notification instead of
        // adding another.
        notificationManager.notify(notificationId, notification.build());
    }
}
