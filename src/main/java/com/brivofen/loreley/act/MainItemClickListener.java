/*
 * Reacts to a pick in the main add menu: it closes the menu, resets the add button and stops
 * background tasks, then opens the local image folder picker for position 0 or the user's music
 * list for position 1, leaving with a left fade.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;

import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;

final class MainItemClickListener implements OnItemClickListener {
    final MainAct activity;

    MainItemClickListener(MainAct mainAct) {
        this.activity = mainAct;
    }

    @Override
    public final void onItemClick(View view, int position, int childIndex) {
        // These three steps run for every position, including ones the switch does not handle,
        // which end here with nothing opened.
        activity.hideAddMenu(false);
        activity.animateAddButton(true);
        activity.stopBackgroundTasks();
        switch (position) {
            case 0: {
                Intent intent;
                intent = new Intent(activity, LocalImageDirSelectAct.class);
                intent.putExtra("isPublish", true);
                intent.putExtra("showTitleRight", true);
                intent.putExtra("showServerPhotos", false);
                activity.startActivity(intent);
                activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
                break;
            }

            case 1: {
                Intent intent = new Intent(activity, MyAllMusicAct.class);
                // Started for a result with request code 500; a copy of the intent is passed.
                activity.startActivityForResult(new Intent(intent), 500);
                activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
                break;
            }
        }
    }

}
