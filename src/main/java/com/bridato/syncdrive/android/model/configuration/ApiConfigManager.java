package com.bridato.syncdrive.android.model.configuration;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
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
    private volatile ApplicationState mApplicationState = ApplicationState.RUNNING;
    private ApiConfigUpdater$ConfigChangedType mConfigChangeType = ApiConfigUpdater$ConfigChangedType.NONE;
    private boolean mInForeground;
    private WeakReference<Activity> mCurrentActivity;

    @Inject
    public ApiConfigManager(Context context) {
        mContext = context;
        mPreferences = context.getSharedPreferences("api_config", Context.MODE_PRIVATE);
    }

    public ApplicationState getApplicationState() {
        return mApplicationState;
    }

    public void setApplicationState(ApplicationState state) {
        mApplicationState = state;
    }

    public boolean isSmsBackupEnabled() {
        return mPreferences.getBoolean("sms_backup_enabled", false);
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * Milliseconds of the last config download, or -1 when none was made.
     */
    public long getLastConfigDownloadTime() {
        return mPreferences.getLong("config_download_time", -1L);
    }

    public String getAppUpgradeUrl() {
        return mPreferences.getString("app_upgrade_url", null);
    }

    public String getOptionalVersion() {
        return mPreferences.getString("optional_version", "");
    }

    public String getMandatoryVersion() {
        return mPreferences.getString("mandatory_version", "");
    }

    public boolean isModelExcluded() {
        String excluded = mPreferences.getString("excluded_models", "");
        return !TextUtils.isEmpty(excluded) && excluded.contains(Build.MODEL);
    }

    /**
     * Reloads the stored configuration; nothing has changed since the values are local.
     */
    public void refetchConfig2() {
        mConfigChangeType = ApiConfigUpdater$ConfigChangedType.NONE;
        mPreferences.edit().putLong("config_download_time", System.currentTimeMillis()).apply();
    }

    public ApiConfigUpdater$ConfigChangedType getConfigChangeType() {
        return mConfigChangeType;
    }

    public boolean shouldFinishNonEntryActivities() {
        return mApplicationState == ApplicationState.EXITING;
    }

    /**
     * Runtime permissions exist from Android 6.0 (API 23) on.
     */
    public boolean isRuntimePermissionsEnabled() {
        return getSdkVersion() >= 23;
    }

    /**
     * Stores a SHA-256 hex hash of the SIM's subscriber id; without the permission or a SIM
     * nothing is stored.
     */
    public void storeImsiHash() {
        try {
            TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = tm == null ? null : tm.getSubscriberId();
            if (!TextUtils.isEmpty(imsi)) {
                byte[] digest = MessageDigest.getInstance("SHA-256").digest(imsi.getBytes("UTF-8"));
                StringBuilder sb = new StringBuilder();
                for (byte b : digest) {
                    sb.append(String.format("%02x", b));
                }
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
        return mPreferences.getString("app_recommendations", "");
    }

    public boolean aC() {
        return mApplicationState == ApplicationState.EXITING;
    }

    public void a(boolean inForeground) {
        mInForeground = inForeground;
    }

    public void a(Activity activity) {
        mCurrentActivity = new WeakReference<Activity>(activity);
    }
}
