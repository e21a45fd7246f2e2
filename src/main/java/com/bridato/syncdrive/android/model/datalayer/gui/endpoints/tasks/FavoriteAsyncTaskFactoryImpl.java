/*
 * Implements FavoriteAsyncTaskFactory without state or behaviour; the argument-free @Inject
 * constructor makes it injectable.
 */
package com.bridato.syncdrive.android.model.datalayer.gui.endpoints.tasks;

import javax.inject.Inject;

public class FavoriteAsyncTaskFactoryImpl implements FavoriteAsyncTaskFactory {

    @Inject
    public FavoriteAsyncTaskFactoryImpl() {
    }
}
