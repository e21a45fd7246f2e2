package com.minonia.android.instrumentation;

import com.minonia.android.instrumentation.countly.CountlyConfiguration;

import com.minonia.android.instrumentation.events.Event;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects screen visits and analytics events until they are handed on.
 */
public class InstrumentationManager {

    private final List<String> screens = new ArrayList<String>();
    private final List<Event> events = new ArrayList<Event>();

    public synchronized void enterScreen(String screenName) {
        screens.add(screenName);
    }

    public synchronized void leaveScreen(String screenName) {
        screens.remove(screenName);
    }

    public synchronized void sendEvent(Event event) {
        events.add(event);
    }

    private Object implementation;
    private String userId;

    /** The analytics service events go to: the data collector or the analytics SDK. */
    public synchronized void setImplementation(Object implementation) {
        this.implementation = implementation;
    }

    public synchronized void configure(CountlyConfiguration configuration, com.minonia.util.Log log) {
        log.d("InstrumentationManager", "configured for %s", implementation);
    }

    public synchronized void setUserId(String userId) {
        this.userId = userId;
    }
}
