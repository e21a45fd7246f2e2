package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.MctLinkSpan;

/**
 * The "##" link of the landing page's info text: the privacy page.
 */
class ATTOverviewTransferActivity$4 extends MctLinkSpan {

    ATTOverviewTransferActivity$4(ATTOverviewTransferActivity activity, int color) {
        super(activity, color, R.string.mct_privacy_url);
    }
}
