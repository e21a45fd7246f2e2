package com.minonia.android.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * Pages swiped sideways, such as the landing page's tutorial.
 */
public class SwiperControl extends ViewPager {

    public SwiperControl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
