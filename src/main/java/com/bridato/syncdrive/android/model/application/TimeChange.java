package com.bridato.syncdrive.android.model.application;

import javax.inject.Inject;

public class TimeChange {

    @Inject
    public TimeChange() {
    }

    /** Nothing in this build keeps time-dependent state to reset on a clock change. */
    public void init() {
    }
}
