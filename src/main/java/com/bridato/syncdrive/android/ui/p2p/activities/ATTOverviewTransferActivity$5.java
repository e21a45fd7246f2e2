package com.bridato.syncdrive.android.ui.p2p.activities;

import com.bridato.syncdrive.android.ui.R;
import com.bridato.syncdrive.android.ui.p2p.MctLinkSpan;

/**
 * The "$$" link of the landing page's info text: the help page.
 */
class ATTOverviewTransferActivity$5 extends MctLinkSpan {

    ATTOverviewTransferActivity$5(ATTOverviewTransferActivity activity, int color) {
        super(activity, color, R.string.mct_help_url);
    }
}
