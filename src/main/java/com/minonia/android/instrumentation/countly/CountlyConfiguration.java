/*
 * Takes a context and a project key but stores neither, so instances carry no settings.
 */
package com.minonia.android.instrumentation.countly;

import android.content.Context;

public class CountlyConfiguration {

    public CountlyConfiguration(Context context, String projectKey) {
    }
}
