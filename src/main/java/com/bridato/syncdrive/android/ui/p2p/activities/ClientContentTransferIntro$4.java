package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.MctLinkSpan;

/**
 * The "##" link of the landing page's info text: the privacy page.
 */
class ClientContentTransferIntro$4 extends MctLinkSpan {

    ClientContentTransferIntro$4(ClientContentTransferIntro activity, int color) {
        super(activity, color, R.string.mct_privacy_url);
    }
}
