package com.bridato.syncdrive.android.model.util;

import android.content.Context;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PackageNameHelper {

    private final Context mContext;

    @Inject
    public PackageNameHelper(Context context) {
        mContext = context;
    }

    public String getPackageName() {
        return mContext.getPackageName();
    }
}
