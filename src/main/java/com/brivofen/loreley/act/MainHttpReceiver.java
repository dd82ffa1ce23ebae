package com.brivofen.loreley.act;

import com.brivofen.loreley.data.ActivitiesCountData;
import com.brivofen.bz.loreley.service.impl.HttpReceiver;

/**
 * Refreshes Mine photos and the activity badge from HTTP events, after the base class has run.
 */
final class MainHttpReceiver extends HttpReceiver {

    final MainAct activity;

    MainHttpReceiver(final MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onRefreshReceived() {
        super.onRefreshReceived();
        if (activity.mineFragment != null) {
            activity.mineFragment.loadPhotos("0", true, false);
        }
    }

    @Override
    public void onCountReceived(ActivitiesCountData data) {
        super.onCountReceived(data);
        // set activity badge
        try {
            // A count that is not an integer throws here and is swallowed, so neither the badge
            // nor the last id is updated.
            activity.setActivityBadge(Integer.parseInt(data.getCount()));
            activity.saveLastActivityMaxId(data.getLastTime());
        } catch (Exception e) {
        }
    }

}
