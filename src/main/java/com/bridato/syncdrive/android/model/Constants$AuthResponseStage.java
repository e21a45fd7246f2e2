package com.bridato.syncdrive.android.model;

/**
 * Stage of a sign-in response handed to MainActivity.setUpViews.
 */
public enum Constants$AuthResponseStage {
    NONE, SUCCESS, FAILURE
}
