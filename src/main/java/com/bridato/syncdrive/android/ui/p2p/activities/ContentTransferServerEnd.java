package com.bridato.syncdrive.android.ui.p2p.activities;

import android.app.Activity;

public class ContentTransferServerEnd extends Activity {
}
