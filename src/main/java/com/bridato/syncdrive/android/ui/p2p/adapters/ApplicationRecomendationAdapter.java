/*
 * Parses the configured recommendation string into two parallel lists and shows each name in a row
 * with a check box and a label.
 */
package com.bridato.syncdrive.android.ui.p2p.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.ui.R;
import com.minonia.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of the applications the configuration recommends, each with a check box (R.id.ck).
 */
public class ApplicationRecomendationAdapter extends BaseAdapter {

    /**
     * Index i of appBundles and index i of appNames describe the same recommendation, so any edit
     * to one list must keep both lists the same length and in the same order.
     */
    public final List<String> appBundles = new ArrayList<String>();
    public final List<String> appNames = new ArrayList<String>();

    private final Context context;

    public ApplicationRecomendationAdapter(Context context, Log log, ApiConfigManager apiConfigManager) {
        this.context = context;
        // For example, "com.a=Alpha, ,b" yields bundle com.a named Alpha; the blank entry is
        // skipped without a log line, and "b", which has no '=', is logged and dropped.
        for (String entry : apiConfigManager.getAppRecommendations().split(",")) {
            int separator = entry.indexOf('=');
            // Requiring separator > 0 also rejects an entry that starts with '=' and so has an
            // empty bundle; such an entry is logged.
            if (separator > 0) {
                appBundles.add(entry.substring(0, separator).trim());
                appNames.add(entry.substring(separator + 1).trim());
            } else if (!TextUtils.isEmpty(entry.trim())) {
                log.d("ApplicationRecomendationAdapter", "ignored recommendation: %s", entry);
            }
        }
    }

    @Override
    public int getCount() {
        return appBundles.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the display name, not the bundle.
        return appNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            row = new LinearLayout(context);
            CheckBox check = new CheckBox(context);
            check.setId(R.id.ck);
            // The check box takes no clicks and no focus, so a tap goes to the list row and not to
            // the box.
            check.setClickable(false);
            check.setFocusable(false);
            row.addView(check);
            row.addView(new TextView(context));
        }
        ((TextView) row.getChildAt(1)).setText(appNames.get(position));
        return row;
    }
}
