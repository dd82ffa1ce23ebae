/*
 * Turns a checked bottom tab button into a tab index and switches the main activity to that tab.
 */
package com.brivofen.loreley.act;

import android.widget.RadioGroup;

import com.brivofen.music.loreley.R;

final class TabCheckListener implements RadioGroup.OnCheckedChangeListener {
    final MainAct activity;

    TabCheckListener(MainAct mainAct) {
        this.activity = mainAct;
    }

    @Override
    public final void onCheckedChanged(RadioGroup radioGroup, int id) {
        int tabId = -1;
        // Home, activity, messages and mine map to 0 through 3; any other id leaves -1 and nothing
        // switches.
        switch (id) {
            case R.id.rbHome:
                tabId = 0;
                break;
            case R.id.rbActivity:
                tabId = 1;
                break;
            case R.id.rbMsg:
                tabId = 2;
                break;
            case R.id.rbMine:
                tabId = 3;
                break;
        }
        if (tabId != -1) {
            // The second argument is true only while mainContainer has no children.
            activity.switchTab(tabId, activity.mainContainer.getChildCount() == 0);
        }
    }
}
