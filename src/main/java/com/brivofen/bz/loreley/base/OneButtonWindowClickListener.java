/*
 * Click handler for the activity's one-button window, made with an action id that picks the
 * response to a tap. Every tap is gated by AppUtils.isClickAllowed and then closes the window,
 * closes it and logs out, or does nothing.
 */
package com.brivofen.bz.loreley.base;

import android.view.View;

import com.brivofen.loreley.act.LauncherAct;
import com.brivofen.loreley.utils.AppUtils;

/**
 * actionId picks what a button tap in the one-button window does.
 */
final class OneButtonWindowClickListener implements View.OnClickListener {
    final NoTitleFragAct activity;
    /**
     * Fixed per listener; any id other than 10004 or 10015 just closes the window.
     */
    private final int actionId;

    OneButtonWindowClickListener(NoTitleFragAct activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    public final void onClick(View view) {
        // A refused click leaves the window as it is for every id.
        if (AppUtils.isClickAllowed()) {
            switch (this.actionId) {
                // Hides the window before logging out and opening LauncherAct.
                case 10004:
                    this.activity.hideOneButtonWindow();
                    this.activity.logoutAndGoTo(LauncherAct.class);
                    break;
                // 10015 leaves the window showing.
                case 10015:
                    break;
                default:
                    this.activity.hideOneButtonWindow();
                    break;
            }
        }
    }
}
