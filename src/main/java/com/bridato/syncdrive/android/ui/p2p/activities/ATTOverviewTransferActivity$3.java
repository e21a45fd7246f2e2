package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.MctLinkSpan;

/**
 * The "**" link of the landing page's info text: the terms page.
 */
class ATTOverviewTransferActivity$3 extends MctLinkSpan {

    ATTOverviewTransferActivity$3(ATTOverviewTransferActivity activity, int color) {
        super(activity, color, R.string.mct_terms_url);
    }
}
