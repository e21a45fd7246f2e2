/*
 * Holds only a nested listener interface, and that interface declares no methods.
 */
package com.bridato.syncdrive.android.ui.datalayer.gui.endpoints.tasks;

public class RestoreTask {

    public interface RestoreTaskListener {
    }
}
