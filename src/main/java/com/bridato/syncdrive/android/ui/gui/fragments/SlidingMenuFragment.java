package com.bridato.syncdrive.android.ui.gui.fragments;

import android.support.v4.app.ListFragment;

import com.slidingmenu.lib.SlidingMenu;

/**
 * The sliding menu's list: which menu it belongs to, the selected entry and whether badges show.
 */
public class SlidingMenuFragment extends ListFragment implements OnAppModeChangedListener {

    private SlidingMenu slidingMenu;
    private int selectedItem;
    private boolean badgesVisible;

    public final void a(SlidingMenu menu) {
        slidingMenu = menu;
    }

    public final void e(int item) {
        selectedItem = item;
    }

    public final void a(boolean showBadges) {
        badgesVisible = showBadges;
    }
}
