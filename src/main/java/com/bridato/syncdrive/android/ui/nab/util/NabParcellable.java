/*
 * Lets a string-keyed map travel in a Parcel: writeToParcel writes the map with writeMap, and
 * CREATOR rebuilds an instance by reading the entries back into the fresh HashMap that every new
 * instance starts with.
 */
package com.bridato.syncdrive.android.ui.nab.util;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * Carries a map of values in an intent.
 */
public class NabParcellable implements Parcelable {

    private Map<String, Object> data = new HashMap<String, Object>();

    public static final Creator<NabParcellable> CREATOR = new Creator<NabParcellable>() {
        @Override
        public NabParcellable createFromParcel(Parcel in) {
            NabParcellable parcellable = new NabParcellable();
            // readMap adds the entries to the new instance's map and uses this class's loader to
            // resolve any Parcelable values in it.
            in.readMap(parcellable.data, NabParcellable.class.getClassLoader());
            return parcellable;
        }

        @Override
        public NabParcellable[] newArray(int size) {
            return new NabParcellable[size];
        }
    };

    /**
     * Keeps the caller's map by reference, so later changes to that map show up in what
     * writeToParcel writes.
     */
    public void setData(Map<String, Object> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeMap(data);
    }
}
