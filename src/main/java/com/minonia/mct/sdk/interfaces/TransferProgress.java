package com.minonia.mct.sdk.interfaces;

import com.minonia.mct.sdk.transfer.ProgressInfo;

/**
 * Reports a restore run: one onStart and onFinish around the categories, each between onCategoryStart and onCategoryEnd.
 */
public interface TransferProgress {
    void onStart();

    void onCategoryStart(String category);

    void onCategoryEnd(String category);

    void onProgress(String category, ProgressInfo progress);

    void onCompleted(String category);

    void onCategoryError(String category, Exception e);

    void onError(Exception e);

    void onFinish();
}
