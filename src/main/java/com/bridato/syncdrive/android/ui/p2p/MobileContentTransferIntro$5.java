package com.bridato.syncdrive.android.ui.p2p;

import com.bridato.syncdrive.android.ui.R;

/**
 * The "$$" link of the landing page's info text: the help page.
 */
class MobileContentTransferIntro$5 extends MctLinkSpan {

    MobileContentTransferIntro$5(MobileContentTransferIntro activity) {
        super(activity, 0, R.string.mct_help_url);
    }
}
