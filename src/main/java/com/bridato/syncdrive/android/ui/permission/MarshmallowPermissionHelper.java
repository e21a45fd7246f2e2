/*
 * Collects per-source item categories for a permission screen and starts data collection once
 * permissions are in place. addCategory fills one shared map keyed by source.
 * getPermissionCategories copies that map into a list, getPermissionState hands it out directly
 * and clearCategories empties it. getMissingPermissions checks the required list against the
 * injected context, and onPermissionsGranted just runs startDataCollection.
 */
package com.bridato.syncdrive.android.ui.permission;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.p2p.contenttransfer.mct.DataCollectorHandler;
import com.bridato.syncdrive.android.model.permission.ContextCompat;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.ui.application.SyncDrive;
import com.minonia.dc.DataCollectionWrapper;
import com.minonia.mct.ui.adapters.MctSelection;
import com.minonia.p2p.containers.ItemCategory;
import com.minonia.storage.preferences.PreferencesEndPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class MarshmallowPermissionHelper {

    @Inject
    Context mContext;

    @Inject
    SyncDrive mSyncDrive;

    @Inject
    PreferencesEndPoint mPreferencesEndPoint;

    @Inject
    DataCollectionWrapper mDataCollectionWrapper;

    @Inject
    ApiConfigManager mConfigManager;

    /**
     * Keyed by source, so adding the same source twice keeps only the newer category, and HashMap
     * iteration order is not insertion order.
     */
    protected Map<String, ItemCategory> categories = new HashMap<String,ItemCategory>();

    public MarshmallowPermissionHelper() {
    }

    /**
     * The injected context must be an Application, or the cast throws ClassCastException. The
     * value stored under manual_mdn is passed with the collector's account to populateAccountInfo,
     * and storeImsiHash runs last.
     */
    public final void startDataCollection() {
        mSyncDrive.initialize((Application)mContext);
        String msisdn = mPreferencesEndPoint.readString("manual_mdn");
        DataCollectorHandler.populateAccountInfo(mContext, mDataCollectionWrapper.getDataCollection().getAccount(), msisdn);
        mConfigManager.storeImsiHash();
    }


    /**
     * The pending count fills both the second and fourth constructor slots, with zeros in the
     * third and last; an existing entry for the same source is replaced.
     */
    public final void addCategory(String source, MctSelection contentType) {
        ItemCategory category = new ItemCategory(contentType.getKey(),
                contentType.getPendingCount(),
                0,
                contentType.getPendingCount(),
                contentType.getBytes(), 0L);
        categories.put(source, category);
    }

    /**
     * Returns a new list, so adding or removing items doesn't touch the map, but its order follows
     * the map, not the order categories were added.
     */
    public final List<ItemCategory> getPermissionCategories() {

        List<ItemCategory> categoryList = new ArrayList<ItemCategory>();
        for (Map.Entry<String, ItemCategory> entry : categories.entrySet()) {
            categoryList.add(entry.getValue());
        }
        return categoryList;
    }

    /**
     * Hands out the live map, so changes made through it show up in every later call here.
     */
    public final Map<String, ItemCategory> getPermissionState() {
        return categories;
    }

    public final void clearCategories() {
        categories.clear();
    }

    /**
     * Keeps each required permission whose check against the context isn't PERMISSION_GRANTED, in
     * REQUIRED_PERMISSIONS order; an empty result means none are missing.
     */
    public final List<String> getMissingPermissions() {
        List<String> missing = new ArrayList<String>();
        for (String permission : PermissionConstant.REQUIRED_PERMISSIONS) {
            if (ContextCompat.a(mContext, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing;
    }

    public final void onPermissionsGranted() {
        startDataCollection();
    }
}
