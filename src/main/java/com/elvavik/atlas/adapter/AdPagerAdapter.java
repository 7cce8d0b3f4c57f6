package com.elvavik.atlas.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of the home screen's ad pager, one view each: the same paging as the welcome pager's.
 */
public class AdPagerAdapter extends SplashAdapter {

    public AdPagerAdapter(List<View> views) {
        // The pages are exactly the given views, in list order.
        super(views);
    }
}
