/*
 * A Runnable that applies the menu item background color resource to one view; onCreateView posts
 * it so the change happens after the view has been created.
 */
package com.bridato.syncdrive.android.ui.gui.activities;

import android.view.View;

import com.bridato.syncdrive.android.ui.R;

class RootActivity$2 implements Runnable
{
    final RootActivity mActivity;
    final View mView;

    RootActivity$2(final RootActivity activity, final View view) {
        mActivity = activity;
        mView = view;
    }

    @Override
    public void run() {
        mView.setBackgroundResource(R.color.menu_item_background);
    }
}
