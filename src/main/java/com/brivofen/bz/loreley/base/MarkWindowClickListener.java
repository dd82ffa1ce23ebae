/*
 * Click handler for the mark window: once AppUtils.isClickAllowed permits the click, it reports
 * the activity's markRatingBar value to an optional item listener and then closes the window
 * through the activity.
 */
package com.brivofen.bz.loreley.base;

import android.view.View;

import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.loreley.utils.AppUtils;

/**
 * Passes the rating bar value to the listener, then hides the mark window.
 */
final class MarkWindowClickListener implements View.OnClickListener {
    final NoTitleFragAct activity;
    /**
     * May be null; the window still closes when it is.
     */
    private final OnItemClickListener listener;

    MarkWindowClickListener(NoTitleFragAct activity, OnItemClickListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    public final void onClick(View view) {
        // A refused click neither reports the rating nor hides the window.
        if (AppUtils.isClickAllowed()) {
            if (this.listener != null) {
                // The rating is truncated, not rounded: 3.5 becomes 3. The last argument is always
                // 0.
                this.listener.onItemClick(view,
                    (int) this.activity.markRatingBar.getRating(),
                    0);
            }
            // Runs even when no listener is set.
            this.activity.hideMarkWindow();
        }
    }
}
