/*
 * Detaches the main activity's add menu view from the root layout, reaching the activity through
 * the listener that posted it.
 */
package com.brivofen.loreley.act;

import android.widget.RelativeLayout;

final class RemoveViewRunnable implements Runnable {
    final RemoveViewAnimListener listener;

    RemoveViewRunnable(RemoveViewAnimListener removeViewAnimListener) {
        this.listener = removeViewAnimListener;
    }

    @Override
    public final void run() {
        // The parent check makes the removal do nothing when the view is already detached.
        if (listener.activity.addMenuView.getParent() != null) {
            ((RelativeLayout) listener.activity.rootView)
                    .removeView(listener.activity.addMenuView);
        }
    }
}
