/*
 * Builds and sends app-wide broadcasts that describe content-transfer events. Sending is switched
 * on by a boolean resource, and each intent uses an action string taken from resources. The public
 * entry point turns an integer event id into an Intent carrying the id, a timestamp, an optional
 * error text and a fixed description. For scanning, review and transfer events it also adds totals
 * from a RestoreDetails through the private helpers. Every send goes through sendWithPermission,
 * and ids outside 1 to 17 produce no broadcast.
 */
package com.bridato.syncdrive.android.model.p2p.contenttransfer.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bridato.syncdrive.android.model.R;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.p2p.containers.RestoreDetails;

public class MctUpdateBroadcast {
    /**
     * Shortcut for events without transfer details; with null details, even the data-bearing
     * branches add only the id, timestamp and description.
     */
    public static void sendMctEvent(Context context, int eventId) {
        sendMctEvent(context, eventId, null, null, null);
    }

    /**
     * Most calls send at most one broadcast. Events 6 and 10 with category data instead send one
     * per category whose name differs from categoryName, reusing and overwriting the same intent.
     * Nothing is sent when context is null, the enabled flag is false or the action string is
     * empty.
     */
    public static void sendMctEvent(Context context, int eventId, RestoreDetails details, String categoryName, String transferErrorMessage) {
        if (context != null && context.getResources().getBoolean(R.bool.mct_broadcast_enabled)) {
            String mctNotifyAction = context.getResources().getString(R.string.mct_update_action);
            if (!TextUtils.isEmpty(mctNotifyAction)) {
                Intent intent = new Intent(mctNotifyAction);
                intent.putExtra("MCT_EVENT_ID", eventId);
                // Taken once per call, so the per-category broadcasts of one call all carry the
                // same timestamp.
                intent.putExtra("MCT_EVENT_TIMESTAMP", System.currentTimeMillis());
                // Null and empty messages are both skipped, so the error extra appears only when
                // there is text.
                if (!TextUtils.isEmpty(transferErrorMessage)) {
                    intent.putExtra("MCT_EVENT_ERROR_MSG", transferErrorMessage);
                }
                if (1 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Application Launched");
                } else if (2 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Application Exiting");
                } else if (3 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Target Device Flow selected");
                } else if (4 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Source Device Flow selected");
                } else if (5 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Content Scanning in progress");
                    if (details != null) {
                        putDataSummary(intent, details, null);
                        // If getCategory returns null for categoryName, putCategoryExtras adds
                        // nothing and only the summary goes out.
                        putCategoryExtras(intent, details.getCategory(categoryName));
                    }
                } else if (6 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Content Scanning completed");
                    if (details != null) {
                        putDataSummary(intent, details, null);
                        ItemCategory[] transferCategories = details.getCategories();
                        if (transferCategories != null) {
                            // Each matching category overwrites the previous category extras on
                            // the shared intent before its own send. The return below stops the
                            // common send at the end from adding one more. If every category is
                            // excluded, nothing is sent at all.
                            for (ItemCategory category : transferCategories) {
                                if (!category.getName().equals(categoryName)) {
                                    putCategoryExtras(intent, category);
                                    sendWithPermission(context, intent);
                                }
                            }
                            return;
                        }
                    }
                } else if (10 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "User is reviewing Content Selection");
                    if (details != null) {
                        putEstimatedTime(intent, details);
                        putDataSummary(intent, details, null);
                        // Same per-category fan-out as the scanning-completed event, with the ETA
                        // helper run first.
                        ItemCategory[] transferCategories2 = details.getCategories();
                        if (transferCategories2 != null) {
                            for (ItemCategory category2 : transferCategories2) {
                                if (!category2.getName().equals(categoryName)) {
                                    putCategoryExtras(intent, category2);
                                    sendWithPermission(context, intent);
                                }
                            }
                            return;
                        }
                    }
                } else if (7 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Source and Target Phone are paired");
                } else if (8 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Source and Target Phone failed to pair");
                } else if (9 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Source and Target Phone failed to pair because of Network connection issues (most common failure)");
                } else if (11 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Transfer in progress");
                    if (details != null) {
                        putEstimatedTime(intent, details);
                        long overAllTotalBytes = details.getTotalSize();
                        long transferredBytes = 0;
                        // Completed bytes are summed per category, while the total comes from
                        // details.getTotalSize().
                        for (ItemCategory transferCategory : details.getCategories()) {
                            transferredBytes += transferCategory.getCompletedBytes();
                        }
                        // Gives a whole percentage truncated toward zero. For example, 750 of 1000
                        // bytes gives (750.0 / 1000.0) * 100 = 75, and 999 of 1000 gives 99. A
                        // total of zero or less gives 0.
                        int currentProgress = overAllTotalBytes > 0 ? (int) ((((double) transferredBytes) / ((double) overAllTotalBytes)) * 100.0d) : transferredBytes > transferredBytes ? 100 : 0;
                        intent.putExtra("MCT_EVENT_TRANSFER_PROGRESS", currentProgress);
                        putDataSummary(intent, details, null);
                        putCategoryExtras(intent, details.getCategory(categoryName));
                        // Once progress reaches 100, the same broadcast is relabelled as event 12
                        // with the finished description. Event 12 sent directly carries no data
                        // extras.
                        if (transferredBytes <= transferredBytes && currentProgress >= 100) {
                            intent.putExtra("MCT_EVENT_ID", 12);
                            intent.putExtra("MCT_EVENT_ID_DSC", "Transfer finished");
                        }
                    }
                } else if (12 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Transfer finished");
                } else if (13 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Transfer was cancelled by user");
                } else if (14 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Transfer ended due to a failure");
                } else if (15 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Metadata transferred to SNCR server");
                } else if (16 == eventId) {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Pairing was cancelled by user");
                } else if (17 != eventId) {
                    return;
                } else {
                    intent.putExtra("MCT_EVENT_ID_DSC", "Content scanning was cancelled by user");
                }
                sendWithPermission(context, intent);
            }
        }
    }

    /**
     * Delivers only to receivers holding the permission named by the mct_update_permission
     * resource. Any Exception from the send is caught and dropped, so it never reaches the caller.
     */
    private static void sendWithPermission(Context context, Intent mctUpdateIntent) {
        try {
            context.sendBroadcast(mctUpdateIntent, context.getResources().getString(R.string.mct_update_permission));
        } catch (Exception e) {
        }
    }

    private static void putEstimatedTime(Intent mctUpdateIntent, RestoreDetails details) {
        long estimatedTime = 0L;
        if (estimatedTime > 0) {
            long seconds = (estimatedTime / 1000) % 60;
            long minutes = (estimatedTime / 60000) % 60;
            mctUpdateIntent.putExtra("MCT_EVENT_ETA", String.format("%02d:%02d:%02d", new Object[]{Long.valueOf((estimatedTime / 3600000) % 24), Long.valueOf(minutes), Long.valueOf(seconds)}));
        }
    }

    /**
     * Every caller here passes null, and equals(null) is false, so every category is included.
     * Names are joined with ", ", so categories A then B give "A, B". Completed bytes and the file
     * counts are summed, but the total bytes extra is copied from details.getTotalSize().
     */
    private static void putDataSummary(Intent mctUpdateIntent, RestoreDetails details, String eventCategory) {
        String categories = "";
        long dataCompletedBytes = 0;
        int dataTotalFiles = 0;
        int dataCompletedFiles = 0;
        int dataErrorFiles = 0;
        ItemCategory[] itemCategoryArray = details.getCategories();
        for (ItemCategory category : itemCategoryArray) {
            if (!category.getName().equals(eventCategory)) {
                if (!TextUtils.isEmpty(categories)) {
                    categories = categories + ", ";
                }
                categories = categories + category.getName();
                dataCompletedBytes += category.getCompletedBytes();
                dataTotalFiles += category.getTotalFiles();
                dataCompletedFiles += category.getCompletedFiles();
                dataErrorFiles += category.getErrorFiles();
            }
        }
        mctUpdateIntent.putExtra("MCT_EVENT_DATA_CATEGORIES", categories);
        mctUpdateIntent.putExtra("MCT_EVENT_DATA_TOTAL_BYTES", details.getTotalSize());
        mctUpdateIntent.putExtra("MCT_EVENT_DATA_COMPLETED_BYTES", dataCompletedBytes);
        mctUpdateIntent.putExtra("MCT_EVENT_DATA_TOTAL_FILES", dataTotalFiles);
        mctUpdateIntent.putExtra("MCT_EVENT_DATA_COMPLETED_FILES", dataCompletedFiles);
        mctUpdateIntent.putExtra("MCT_EVENT_DATA_ERROR_FILES", dataErrorFiles);
    }

    /**
     * Adds the per-category counterparts of the summary extras, and a null category leaves the
     * intent unchanged. A later call overwrites earlier values under the same keys.
     */
    private static void putCategoryExtras(Intent mctUpdateIntent, ItemCategory category) {
        if (category != null) {
            mctUpdateIntent.putExtra("MCT_EVENT_CURRENT_CATEGORY", category.getName());
            mctUpdateIntent.putExtra("MCT_EVENT_DATA_TOTAL_BYTES_CATEGORY", category.getTotalBytes());
            mctUpdateIntent.putExtra("MCT_EVENT_DATA_COMPLETED_BYTES_CATEGORY", category.getCompletedBytes());
            mctUpdateIntent.putExtra("MCT_EVENT_DATA_TOTAL_FILES_CATEGORY", category.getTotalFiles());
            mctUpdateIntent.putExtra("MCT_EVENT_DATA_COMPLETED_FILES_CATEGORY", category.getCompletedFiles());
            mctUpdateIntent.putExtra("MCT_EVENT_DATA_ERROR_FILES_CATEGORY", category.getErrorFiles());
        }
    }
}
