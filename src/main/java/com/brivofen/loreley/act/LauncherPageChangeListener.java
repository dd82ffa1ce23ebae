/*
 * Keeps the launcher's radio group in step with its view pager: selecting page n checks child n of
 * radioGroup.
 */
package com.brivofen.loreley.act;

import android.support.v4.view.ViewPager;
import android.widget.RadioButton;

final class LauncherPageChangeListener
    implements ViewPager.OnPageChangeListener
{
    final LauncherAct launcherAct;

    LauncherPageChangeListener(LauncherAct launcheractivity)
    {
        launcherAct = launcheractivity;
    }

    @Override
    public final void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    /**
     * radioGroup needs a RadioButton child at every page index. A missing child gives null and a
     * NullPointerException; any other view type gives a ClassCastException.
     */
    @Override
    public final void onPageSelected(int position)
    {
        ((RadioButton)launcherAct.radioGroup.getChildAt(position)).setChecked(true);
    }
}
