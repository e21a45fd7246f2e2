package com.bridato.syncdrive.android.ui.p2p.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.bridato.syncdrive.android.ui.p2p.MobileContentTransferIntro;

/**
 * Entry of the content transfer from the main application: opens the landing page as the entry
 * activity.
 */
public class ModeSelectionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, MobileContentTransferIntro.class);
        intent.putExtra("is_app_entry_activity", true);
        startActivity(intent);
        finish();
    }
}
