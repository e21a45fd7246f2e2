/* Stand-in for the Cast Companion Library (com.google.android.libraries.cast.companionlibrary), which is not published: only the members this app calls. */
package com.google.android.libraries.cast.companionlibrary.cast;

import android.content.Context;

public class VideoCastManager {

    private static VideoCastManager instance;

    private final Context context;
    private final String applicationId;
    private final String dataNamespace;
    private double volumeStep;
    private int capabilities;

    private VideoCastManager(Context context, String applicationId, String dataNamespace) {
        this.context = context;
        this.applicationId = applicationId;
        this.dataNamespace = dataNamespace;
    }

    /** Sets up the one cast manager for the given receiver application and data channel. */
    public static synchronized VideoCastManager a(Context context, String applicationId, Class<?> targetActivity,
            String dataNamespace) {
        if (instance == null) {
            instance = new VideoCastManager(context.getApplicationContext(), applicationId, dataNamespace);
        }
        return instance;
    }

    /** Sets the volume step. */
    public VideoCastManager b(double volumeStep) {
        this.volumeStep = volumeStep;
        return this;
    }

    /** Enables the given capability flags. */
    public VideoCastManager d(int capabilities) {
        this.capabilities |= capabilities;
        return this;
    }

    /** The manager set up by a(...). */
    public static synchronized VideoCastManager x() {
        if (instance == null) {
            throw new IllegalStateException("VideoCastManager is not initialized");
        }
        return instance;
    }
}
