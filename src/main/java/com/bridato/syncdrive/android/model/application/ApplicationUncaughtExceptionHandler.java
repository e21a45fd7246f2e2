/*
 * Handles uncaught exceptions by logging the thread name and stack trace, recording a crash flag
 * in preferences unless the application is still starting, and raising a crash notification. It
 * then passes the exception on to the handler it wraps.
 */
package com.bridato.syncdrive.android.model.application;

import com.bridato.syncdrive.android.model.configuration.ApiConfigManager;
import com.bridato.syncdrive.android.model.configuration.ApplicationState;
import com.minonia.storage.preferences.PreferencesEndPoint;

public class ApplicationUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler defaultHandler;

    private final ApiConfigManager apiConfigManager;

    private final NotificationCreator notificationCreator;

    private final PreferencesEndPoint preferencesEndPoint;

    public ApplicationUncaughtExceptionHandler(Thread.UncaughtExceptionHandler defaultHandler,
            NotificationCreator notificationCreator, PreferencesEndPoint pref, ApiConfigManager configManager) {
        this.defaultHandler = defaultHandler;
        this.notificationCreator =  notificationCreator;
        preferencesEndPoint = pref;
        apiConfigManager = configManager;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        if (thread != null && ex != null) {
            System.out.println("ApplicationUncaughtExceptionHandler Exception in " + thread.getName());
            ex.printStackTrace();
        }
        // A crash during startup leaves the flag unset, so only crashes after startup are
        // remembered.
        if (apiConfigManager.getApplicationState() != ApplicationState.STARTING) {
            preferencesEndPoint.putBoolean("applicationCrashed", true);
        }
        notificationCreator.notifyCrash();
        // Delegation runs last, so the flag and the notification are issued before the wrapped
        // handler takes over.
        defaultHandler.uncaughtException(thread, ex);
    }
}
