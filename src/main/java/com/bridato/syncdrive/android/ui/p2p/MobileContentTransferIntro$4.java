package com.bridato.syncdrive.android.ui.p2p;

import com.bridato.syncdrive.android.ui.R;

/**
 * The "##" link of the landing page's info text: the privacy page.
 */
class MobileContentTransferIntro$4 extends MctLinkSpan {

    MobileContentTransferIntro$4(MobileContentTransferIntro activity) {
        super(activity, 0, R.string.mct_privacy_url);
    }
}
