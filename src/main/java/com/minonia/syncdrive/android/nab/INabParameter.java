package com.minonia.syncdrive.android.nab;

/**
 * Two HTTP headers sent with the login and the syncs.
 */
public interface INabParameter {
    String getFirstHeaderName();

    String getFirstHeaderValue();

    String getSecondHeaderName();

    String getSecondHeaderValue();
}
