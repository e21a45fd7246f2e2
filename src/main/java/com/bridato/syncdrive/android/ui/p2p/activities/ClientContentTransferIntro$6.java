package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.MctLinkSpan;

/**
 * The "11" link of the landing page's info text: the legal page.
 */
class ClientContentTransferIntro$6 extends MctLinkSpan {

    ClientContentTransferIntro$6(ClientContentTransferIntro activity, int color) {
        super(activity, color, R.string.mct_legal_url);
    }
}
