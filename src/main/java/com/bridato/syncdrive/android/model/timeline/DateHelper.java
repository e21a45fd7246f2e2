/*
 * Injected singleton that holds one flag, whether times use the 24-hour clock, set through
 * setUse24HourFormat.
 */
package com.bridato.syncdrive.android.model.timeline;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class DateHelper {

    private boolean use24HourFormat;

    @Inject
    public DateHelper() {
    }

    public void setUse24HourFormat(boolean use24HourFormat) {
        this.use24HourFormat = use24HourFormat;
    }
}
