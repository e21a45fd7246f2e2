package com.bridato.syncdrive.android.ui.p2p;

import com.bridato.syncdrive.android.ui.R;

/**
 * The "11" link of the landing page's info text: the legal page.
 */
class MobileContentTransferIntro$6 extends MctLinkSpan {

    MobileContentTransferIntro$6(MobileContentTransferIntro activity) {
        super(activity, 0, R.string.mct_legal_url);
    }
}
