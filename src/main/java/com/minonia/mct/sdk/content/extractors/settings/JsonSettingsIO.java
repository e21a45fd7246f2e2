package com.minonia.mct.sdk.content.extractors.settings;

import android.content.Context;

import com.minonia.mct.sdk.interfaces.ContentProgress;
import com.minonia.mct.sdk.transfer.ProgressInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** A setting kept as JSON entries: extract reads them all, restore writes them back one by one. */
abstract class JsonSettingsIO implements SettingsIO {
    protected final Context context;
    protected JSONArray entries;

    JsonSettingsIO(Context context) {
        this.context = context;
    }

    protected abstract JSONArray read() throws Exception;

    protected void write(JSONObject entry) throws Exception {
    }

    @Override
    public final void extract(ContentProgress progress) {
        try {
            entries = read();
            progress.onTotal(getService(), entries.length());
            progress.onProgress(getService(), new ProgressInfo(entries.length(), entries.length()));
        } catch (Exception e) {
            progress.onError(getService(), e);
        } catch (LinkageError e) {
            // the setting's API is missing on this Android version
            progress.onError(getService(), new UnsupportedOperationException(e));
        }
    }

    /** Writes each entry; one that fails is reported and the others go on. */
    protected final void restore(List<JSONObject> items, ContentProgress progress) {
        progress.onStart();
        for (int i = 0; items != null && i < items.size(); i++) {
            try {
                write(items.get(i));
            } catch (Exception e) {
                progress.onItemError(String.valueOf(i), e);
            }
            progress.onItemProgress(String.valueOf(i), new ProgressInfo(i + 1, items.size()));
        }
        progress.onComplete();
    }
}
