package com.minonia.syncdrive.android.nab.api;

import java.io.Serializable;
import java.util.Map;

/**
 * The remote activity of one period: for each server contact id, how many times it changed.
 */
public interface INabActivityPeriod extends Serializable {
    Map<String, Integer> getContactActivities();
}
