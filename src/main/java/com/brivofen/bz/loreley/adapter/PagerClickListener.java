/*
 * Handles a tap on a pager page image, gated by AppUtils.isClickAllowed(). It reports the page's
 * data position together with the index of that page among the pager's current children.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;
import android.widget.RelativeLayout;

import com.brivofen.loreley.utils.AppUtils;

final class PagerClickListener implements View.OnClickListener {
    final ImagePagerAdapter adapter;
    private final RelativeLayout layout;
    private final int position;

    PagerClickListener(ImagePagerAdapter adapter, RelativeLayout layout, int position) {
        this.adapter = adapter;
        this.layout = layout;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        if (AppUtils.isClickAllowed()) {
            // Finds the tapped page among the pager's current children. That child index becomes
            // the third callback argument. If the page is not attached, no callback is made.
            for (int i = 0; i < adapter.viewPager.getChildCount(); i++) {
                if (layout.equals(adapter.viewPager.getChildAt(i))) {
                    if (adapter.listener != null)
                        adapter.listener.onItemClick(v, position, i);
                }
            }
        }
    }
}
