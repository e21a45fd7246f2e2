/*
 * Runs as a short-lived screen that sets no layout. onCreate builds the list of missing transfer
 * permissions and either finishes at once or starts the system request. The result callback then
 * finishes with RESULT_OK or hands over to the deny dialog, which answers through onAccept or
 * onDecline. Every finish here goes through finishWith, so a result is set before the activity
 * closes.
 */
package com.bridato.syncdrive.android.ui.permission.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bridato.syncdrive.android.model.permission.ContextCompat;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;
import com.bridato.syncdrive.android.model.permission.PermissionManager;
import com.bridato.syncdrive.android.ui.application.SyncDriveApplication;
import com.bridato.syncdrive.android.ui.permission.PermissionsDenyDialog;
import com.bridato.syncdrive.android.ui.permission.listeners.PermissionsDialogListener;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Asks for the transfer permissions not yet granted and returns RESULT_OK when all are held. The
 * result goes to the app's PermissionManager; a denial shows the deny dialog, whose buttons ask
 * again or give up with RESULT_CANCELED.
 */
public class PermissionActivity extends Activity implements PermissionsDialogListener {

    /**
     * Passed to requestPermissions and forwarded to the manager; the result callback does not
     * check it itself.
     */
    private static final int REQUEST_CODE = 1;

    @Inject
    PermissionManager mPermissionManager;

    @Inject
    PermissionsDenyDialog mPermissionsDenyDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SyncDriveApplication.getComponent().inject(this);
        // A recreated activity (for example after rotation) skips this, so a request already on
        // screen is not started a second time.
        if (savedInstanceState == null) {
            requestMissingPermissions();
        }
    }

    private void requestMissingPermissions() {
        List<String> missing = new ArrayList<String>();
        for (String permission : PermissionConstant.TRANSFER_PERMISSIONS) {
            if (ContextCompat.a(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Before API 23 permissions cannot be asked for at runtime, so the screen finishes at
        // once: an empty list gives RESULT_OK, while one missing permission on API 22 gives
        // RESULT_CANCELED.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
            finishWith(missing.isEmpty());
        } else {
            requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The manager sees every result, granted or not, before this screen decides how to finish.
        mPermissionManager.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        if (PermissionManager.allResultsGranted(grantResults)) {
            finishWith(true);
        } else {
            mPermissionsDenyDialog.checkPermissions(this, this, false);
        }
    }

    private void finishWith(boolean granted) {
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }

    @Override
    public void onAccept() {
        // The missing list is rebuilt from scratch, so permissions granted in the meantime are not
        // asked for again.
        requestMissingPermissions();
    }

    @Override
    public void onDecline() {
        finishWith(false);
    }

    /**
     * The screen acts only on onAccept and onDecline; this and the three callbacks below do
     * nothing.
     */
    @Override
    public void onPermissionsGranted() {
    }

    @Override
    public void onPermissionsDenied() {
    }

    @Override
    public void onPermissionsDeniedAgain() {
    }

    @Override
    public void onPermissionsFirstDenied() {
    }
}
