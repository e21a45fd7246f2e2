/*
 * Reports the current default sound for each of three kinds as JSON entries through the shared
 * extract path, and getResult wraps them in a Ringtones container. There is no restore path.
 */
package com.minonia.mct.sdk.content.extractors.settings;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;

import com.minonia.p2p.containers.settings.Ringtones;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The phone's default ringtone, notification and alarm sounds: their kind, title and URI. */
public class RingTonesIO extends JsonSettingsIO {
    /**
     * TYPES and NAMES are parallel arrays: index 1 pairs TYPE_NOTIFICATION with "notification", so
     * both arrays must change together.
     */
    private static final int[] TYPES = { RingtoneManager.TYPE_RINGTONE, RingtoneManager.TYPE_NOTIFICATION, RingtoneManager.TYPE_ALARM };
    private static final String[] NAMES = { "ringtone", "notification", "alarm" };

    public RingTonesIO(Context context) {
        super(context);
    }

    @Override
    public final String getService() {
        return "ringtones";
    }

    @Override
    protected final JSONArray read() throws JSONException {
        JSONArray sounds = new JSONArray();
        for (int i = 0; i < TYPES.length; i++) {
            Uri uri = RingtoneManager.getActualDefaultRingtoneUri(context, TYPES[i]);
            // A kind with no default sound set yields no entry, so the array holds zero to three
            // entries.
            if (uri != null) {
                Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
                // When no Ringtone can be built, put with a null title removes that key, so the
                // entry carries only type and uri.
                sounds.put(new JSONObject().put("type", NAMES[i]).put("uri", uri.toString())
                        .put("title", ringtone == null ? null : ringtone.getTitle(context)));
            }
        }
        return sounds;
    }

    public final Ringtones getResult() {
        try {
            return entries == null ? null : new Ringtones(entries);
        } catch (JSONException e) {
            return null;
        }
    }
}
