/*
 * Opens the recording screen for the tapped song, passing it as an extra and expecting a result
 * with request code 103, then leaves this screen with a left fade.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;

final class MyAllMusicItemClickListener implements OnItemClickListener {
    final MyAllMusicAct activity;

    MyAllMusicItemClickListener(MyAllMusicAct myAllMusicAct) {
        this.activity = myAllMusicAct;
    }

    @Override
    public void onItemClick(View view, int position, int index) {
        Intent intent ;
        intent = new Intent(activity, ToRecordAct.class);
        // The list item must implement Parcelable or this cast throws.
        intent.putExtra("myMusicData", (Parcelable) activity.musicList.get(position));
        activity.startActivityForResult(intent, 103);
        activity.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
    }

}
