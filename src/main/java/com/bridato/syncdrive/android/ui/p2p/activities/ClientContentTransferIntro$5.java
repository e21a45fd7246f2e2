package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.MctLinkSpan;

/**
 * The "$$" link of the landing page's info text: the help page.
 */
class ClientContentTransferIntro$5 extends MctLinkSpan {

    ClientContentTransferIntro$5(ClientContentTransferIntro activity, int color) {
        super(activity, color, R.string.mct_help_url);
    }
}
