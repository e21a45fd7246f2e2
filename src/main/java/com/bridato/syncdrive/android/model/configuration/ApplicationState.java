/*
 * In-memory lifecycle state held by ApiConfigManager; its finish checks test for EXITING.
 */
package com.bridato.syncdrive.android.model.configuration;

public enum ApplicationState {
    STARTING, RUNNING, EXITING, CRASHED
}
