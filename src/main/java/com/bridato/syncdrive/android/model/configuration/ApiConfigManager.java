/*
 * Injected as a singleton, so every caller shares one preferences file and one in-memory state.
 * Getters read a single key with a fixed default, and setters write a single key with apply().
 * refetchConfig2 only resets the change type and records the current time, which
 * getLastConfigDownloadTime then returns. Stored values survive restarts, but the application
 * state starts again as RUNNING in each new process, because nothing persists it.
 */
package com.bridato.syncdrive.android.model.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.security.MessageDigest;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The application's configuration values, kept in the private "api_config" preferences, and the
 * application state, kept in memory.
 */
@Singleton
public class ApiConfigManager {

    private final Context mContext;
    private final SharedPreferences mPreferences;
    /**
     * volatile, so a state written on one thread is seen by reads on other threads without
     * locking.
     */
    private volatile ApplicationState mApplicationState = ApplicationState.RUNNING;
    /**
     * Assigned only here and in refetchConfig2, and both times to NONE, so getConfigChangeType
     * always returns NONE.
     */
    private ApiConfigUpdater$ConfigChangedType mConfigChangeType = ApiConfigUpdater$ConfigChangedType.NONE;
    private boolean mInForeground;
    /**
     * A weak reference, so holding the activity here does not keep it in memory after it is
     * destroyed.
     */
    private WeakReference<Activity> mCurrentActivity;

    @Inject
    public ApiConfigManager(Context context) {
        mContext = context;
        // MODE_PRIVATE restricts the file to this application; every getter and setter below goes
        // through this one preferences object.
        mPreferences = context.getSharedPreferences("api_config", Context.MODE_PRIVATE);
    }

    public ApplicationState getApplicationState() {
        return mApplicationState;
    }

    public void setApplicationState(ApplicationState state) {
        mApplicationState = state;
    }

    public boolean isSmsBackupEnabled() {
        // SMS backup stays off until the key is stored as true.
        return mPreferences.getBoolean("sms_backup_enabled", false);
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Milliseconds of the last config download, or -1 when none was made.
     */
    public long getLastConfigDownloadTime() {
        // -1 can never be a real download time, so callers can compare against it to detect that
        // no download was made.
        return mPreferences.getLong("config_download_time", -1L);
    }

    public String getAppUpgradeUrl() {
        // Returns null when no URL is stored, so callers must check for null before using it.
        return mPreferences.getString("app_upgrade_url", null);
    }

    public String getOptionalVersion() {
        // An empty string, not null, when no version is stored, and the same for
        // getMandatoryVersion.
        return mPreferences.getString("optional_version", "");
    }

    public String getMandatoryVersion() {
        return mPreferences.getString("mandatory_version", "");
    }

    public boolean isModelExcluded() {
        String excluded = mPreferences.getString("excluded_models", "");
        // Plain substring test. With excluded_models "ABC-1,XY-2", model "ABC-1" matches, and so
        // does model "ABC", because it is part of the text. An unset list is empty and matches
        // nothing.
        return !TextUtils.isEmpty(excluded) && excluded.contains(Build.MODEL);
    }

    /**
     * Reloads the stored configuration; nothing has changed since the values are local.
     */
    public void refetchConfig2() {
        mConfigChangeType = ApiConfigUpdater$ConfigChangedType.NONE;
        // Only the timestamp is written; no configuration value is read or replaced.
        mPreferences.edit().putLong("config_download_time", System.currentTimeMillis()).apply();
    }

    public ApiConfigUpdater$ConfigChangedType getConfigChangeType() {
        return mConfigChangeType;
    }

    public boolean shouldFinishNonEntryActivities() {
        // Same test as aC: true only while the state is EXITING.
        return mApplicationState == ApplicationState.EXITING;
    }

    /**
     * Runtime permissions exist from Android 6.0 (API 23) on.
     */
    public boolean isRuntimePermissionsEnabled() {
        // Example: SDK 22 gives false, and SDK 23 or higher gives true.
        return getSdkVersion() >= 23;
    }

    /**
     * Stores a SHA-256 hex hash of the SIM's subscriber id; without the permission or a SIM
     * nothing is stored.
     */
    public void storeImsiHash() {
        try {
            // A missing telephony service leaves imsi null, and isEmpty then skips the store.
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                // SHA-256 always yields 32 bytes, so the stored hash is 64 lowercase hex
                // characters.
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(imsi.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    // %02x keeps leading zeros: byte 0x0a becomes "0a". A negative byte such as -1
                    // becomes "ff", because %x formats a Byte by its unsigned value.
                    sb.append(String.format("%02x", b));
                }
                // Replaces any earlier hash; nothing is written when the subscriber id is empty.
                mPreferences.edit().putString("imsi_hash", sb.toString()).apply();
            }
        } catch (Exception e) {
            // no permission or no SIM: nothing stored
        }
    }

    /**
     * Comma-separated "bundle=name" entries of recommended applications, or an empty string.
     */
    public String getAppRecommendations() {
        // An empty string when unset, so callers splitting on commas get one empty entry rather
        // than an exception.
        return mPreferences.getString("app_recommendations", "");
    }

    public boolean aC() {
        // Same test as shouldFinishNonEntryActivities.
        return mApplicationState == ApplicationState.EXITING;
    }

    public void a(boolean inForeground) {
        mInForeground = inForeground;
    }

    public void a(Activity activity) {
        // Replaces any earlier reference; a new WeakReference is made on each call.
        mCurrentActivity = new WeakReference<Activity>(activity);
    }

    public void setMaxItems(int maxItems) {
        // This setter and the ones after it write one key each with apply(), so getters in this
        // process see the new value at once while the disk write happens in the background.
        mPreferences.edit().putInt("max_items", maxItems).apply();
    }

    public void setPendingToken(String token) {
        mPreferences.edit().putString("pending_token", token).apply();
    }

    public void setCarrierIndex(int index) {
        mPreferences.edit().putInt("carrier_index", index).apply();
    }

    public void setLastCarrierName(String name) {
        mPreferences.edit().putString("last_carrier_name", name).apply();
    }

    public void setLastValue(String value) {
        // Pairs with getLastValue, which returns an empty string until something is stored.
        mPreferences.edit().putString("last_value", value).apply();
    }

    public String getLastValue() {
        return mPreferences.getString("last_value", "");
    }

    public void setVideoWidth(int width) {
        mPreferences.edit().putInt("video_width", width).apply();
    }

    public void setVideoHeight(int height) {
        mPreferences.edit().putInt("video_height", height).apply();
    }

    public void setGlobalConfigValue(String value) {
        mPreferences.edit().putString("global_config_value", value).apply();
    }

    public void setLoggedOut2(boolean loggedOut) {
        mPreferences.edit().putBoolean("logged_out", loggedOut).apply();
    }

    /** Forgets the account's values; the application state stays. */
    public void resetAccount() {
        // clear() removes every key in api_config, so each getter afterwards returns its default:
        // for example, getPageCount gives 50 and getNabUrl gives null.
        mPreferences.edit().clear().apply();
    }

    /** Stores the name of the network operator the phone is on now. */
    public void refreshCarrierState() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service stores an empty string rather than null.
        setLastCarrierName(tm == null ? "" : tm.getNetworkOperatorName());
    }

    public boolean isTablet() {
        // Masks out the size bits of screenLayout: LARGE and XLARGE count as tablet, SMALL and
        // NORMAL do not.
        return (mContext.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public String getCacheDirKey() {
        return mPreferences.getString("cache_dir_key", "");
    }

    public int getMaxChunkSizeKb() {
        // 1024 KB when nothing is stored.
        return mPreferences.getInt("max_chunk_size_kb", 1024);
    }

    public boolean isCallsEnabled() {
        // Calls, messages and contacts sync default to enabled when unset, unlike
        // sms_backup_enabled, which defaults to false.
        return mPreferences.getBoolean("calls_enabled", true);
    }

    public boolean isMessagesEnabled() {
        return mPreferences.getBoolean("messages_enabled", true);
    }

    public boolean isContactsSyncEnabled() {
        return mPreferences.getBoolean("contacts_sync_enabled", true);
    }

    public String getNabUrl() {
        // This getter and getPreferredEndpoint return null when unset, unlike the auth endpoint
        // getters below, which return an empty string.
        return mPreferences.getString("nab_url", null);
    }

    public String getPreferredEndpoint() {
        return mPreferences.getString("preferred_endpoint", null);
    }

    public String getAuthHappyFlowRandomEndpoints() {
        return mPreferences.getString("auth_happy_flow_random_endpoints", "");
    }

    public String getAuthPostAcRequestEndpoints() {
        return mPreferences.getString("auth_post_ac_request_endpoints", "");
    }

    public String getAuthPreAcRequestEndpoints() {
        return mPreferences.getString("auth_pre_ac_request_endpoints", "");
    }

    /** Document extensions, comma-separated, that the handset browser finds. */
    public String getExtensions() {
        // The default list applies only while the key is unset; PathsConfigHelper passes this
        // string on unchanged.
        return mPreferences.getString("extensions", "pdf,doc,docx,xls,xlsx,ppt,pptx,txt,rtf,odt");
    }

    public String getExcludedPaths() {
        return mPreferences.getString("excluded_paths", "");
    }

    public int getPageCount() {
        // This limit and those below fall back to their literal defaults when unset; a stored
        // value is returned as it is, with no range check.
        return mPreferences.getInt("page_count", 50);
    }

    public int getMaxSharedItems() {
        return mPreferences.getInt("max_shared_items", 100);
    }

    public int getMaxSearchResults() {
        return mPreferences.getInt("max_search_results", 100);
    }

    public int getMaxTagCount() {
        return mPreferences.getInt("max_tag_count", 20);
    }

    public int getMaxRecents() {
        return mPreferences.getInt("max_recents", 50);
    }

    public int getMaxTitleLength() {
        return mPreferences.getInt("max_title_length", 256);
    }

    public int getMaxDescriptionLength() {
        return mPreferences.getInt("max_description_length", 1024);
    }

    public int getMaxMessageLength() {
        return mPreferences.getInt("max_message_length", 5000);
    }

    public int getMaxFolderDepth() {
        return mPreferences.getInt("max_folder_depth", 10);
    }
}
