/*
 * Builds one centred TextView per page for a pager and repeats the title set to imitate an endless
 * loop when circular mode is on.
 */
package com.bridato.syncdrive.android.ui.p2p.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The landing page's tutorial: one page a title. A circular tutorial wraps from the last page to
 * the first.
 */
public class MctTutorAdapter extends PagerAdapter {

    /**
     * The number of times the titles repeat in circular mode; with 3 titles the pager sees 3000
     * pages.
     */
    private static final int CIRCULAR_PAGES = 1000;

    private final Context context;
    private final CharSequence[] titles;
    private boolean circular = true;

    public MctTutorAdapter(Context context, CharSequence[] titles) {
        this.context = context;
        this.titles = titles;
    }

    public final void setCircular(boolean circular) {
        this.circular = circular;
        // Notifies the pager because the page count depends on this flag.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // One title, or none, never repeats; with 0 titles the count is 0.
        return circular && titles.length > 1 ? titles.length * CIRCULAR_PAGES : titles.length;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(context);
        page.setGravity(Gravity.CENTER);
        // Maps the virtual position back to a real title: position 1001 with 3 titles shows
        // titles[2].
        page.setText(titles[position % titles.length]);
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself serves as the key that instantiateItem returns.
        return view == object;
    }
}
