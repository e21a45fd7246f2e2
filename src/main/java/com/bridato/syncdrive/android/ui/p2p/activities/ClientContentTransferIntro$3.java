package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.MctLinkSpan;

/**
 * The "**" link of the landing page's info text: the terms page.
 */
class ClientContentTransferIntro$3 extends MctLinkSpan {

    ClientContentTransferIntro$3(ClientContentTransferIntro activity, int color) {
        super(activity, color, R.string.mct_terms_url);
    }
}
