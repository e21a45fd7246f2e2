package com.bridato.syncdrive.android.ui.permission.activities;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.bridato.syncdrive.android.model.permission.ContextCompat;
import com.bridato.syncdrive.android.model.permission.PermissionConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the transfer permissions not yet granted and returns RESULT_OK when all are held.
 */
public class PermissionActivity extends Activity {

    private static final int REQUEST_CODE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> missing = new ArrayList<String>();
        for (String permission : PermissionConstant.TRANSFER_PERMISSIONS) {
            if (ContextCompat.a(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
            finishWith(missing.isEmpty());
        } else if (savedInstanceState == null) {
            requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        boolean granted = true;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        finishWith(granted);
    }

    private void finishWith(boolean granted) {
        setResult(granted ? RESULT_OK : RESULT_CANCELED);
        finish();
    }
}
