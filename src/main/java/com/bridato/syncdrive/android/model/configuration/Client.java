/*
 * Supplies the client's identity values: an id from string resources, the installed package's
 * version name, the API level as text, and a user agent held in memory. Apart from the user agent,
 * each value is read fresh on every call.
 */
package com.bridato.syncdrive.android.model.configuration;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bridato.syncdrive.android.model.R;

import javax.inject.Inject;
import javax.inject.Singleton;

/** The client's identity as sent to servers. */
@Singleton
public class Client {

    private final Context context;
    /**
     * Set only through setUserAgent and kept only in memory, so it is lost when the process ends.
     */
    private String userAgent;

    @Inject
    public Client(Context context) {
        this.context = context;
    }

    /** No client properties file ships with this build, so every key is unset. */
    public String getProperty(String key) {
        return null;
    }

    public String getClientId() {
        return context.getString(R.string.cs);
    }

    public String getProductVersion() {
        try {
            // versionName of this application's own package, or null when the package manager
            // cannot find it.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public String getSdkVersion() {
        // Decimal text of the API level; for example, 29 becomes "29".
        return String.valueOf(android.os.Build.VERSION.SDK_INT);
    }

    public void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }
}
