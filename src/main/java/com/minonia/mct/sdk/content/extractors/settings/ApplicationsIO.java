/*
 * Collects the user-installed apps as JSON entries through the shared extract path in the base
 * class, and getResult wraps them in an Applications container. There is no restore path.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.minonia.p2p.containers.settings.Applications;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The apps the user installed (package name and label), for the new phone to recommend. */
public class ApplicationsIO extends JsonSettingsIO {

    public ApplicationsIO(Context context) {
        super(context);
    }

    @Override
    public final String getService() {
        return "applications";
    }

    @Override
    protected final JSONArray read() throws JSONException {
        PackageManager packageManager = context.getPackageManager();
        JSONArray apps = new JSONArray();
        for (ApplicationInfo app : packageManager.getInstalledApplications(0)) {
            // An app is kept only when its FLAG_SYSTEM bit is clear and it is not this app itself,
            // so updated system apps, which keep that flag, are left out.
            if ((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !app.packageName.equals(context.getPackageName())) {
                apps.put(new JSONObject().put("packageName", app.packageName).put("name", String.valueOf(packageManager.getApplicationLabel(app))));
            }
        }
        return apps;
    }

    public final Applications getResult() {
        try {
            // Returns null when extract never set entries, or when the container rejects the
            // array.
            return entries == null ? null : new Applications(entries);
        } catch (JSONException e) {
            return null;
        }
    }
}
