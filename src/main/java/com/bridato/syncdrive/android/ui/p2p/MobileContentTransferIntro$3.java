package com.bridato.syncdrive.android.ui.p2p;

import com.bridato.syncdrive.android.ui.R;

/**
 * The "**" link of the landing page's info text: the terms page.
 */
class MobileContentTransferIntro$3 extends MctLinkSpan {

    MobileContentTransferIntro$3(MobileContentTransferIntro activity) {
        super(activity, 0, R.string.mct_terms_url);
    }
}
