/*
 * Routes taps on a row of ImageListFrag's list. A tap on the photo stops background work, opens
 * the detail screen with that row's ImageData and closes the host screen. A tap on the play button
 * stops any current playback and passes the row to togglePlay.
 */
package com.brivofen.bz.loreley.fragment;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.act.ImgDetailAct;
import com.brivofen.loreley.act.MainAct;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

/**
 * Click handler for the items of the activity list.
 *
 * <pre>
 *   Items Clicked:
 *   <ol>
 *       <li>Photo - opens the detail screen.</li>
 *       <li>Play/pause button.</li>
 *   </ol>
 * </pre>
 */
final class ImageItemClickListener implements OnItemClickListener {

    final ImageListFrag owner;

    ImageItemClickListener(ImageListFrag owner) {
        this.owner = owner;
    }

    @Override
    public void onItemClick(final View v, final int position, int itemType) {
        switch (v.getId()) {
            case R.id.ivPhoto: {
                ((MainAct) owner.getActivity()).stopBackgroundTasks();
                Intent detailIntent = new Intent(owner.getActivity(), ImgDetailAct.class);
                detailIntent.putExtra("flag", 1);
                // The item is read from the fragment's images list by adapter position and sent as
                // a Parcelable extra, next to a fixed flag value of 1.
                detailIntent.putExtra("photo", (Parcelable) owner.images.get(position));
                owner.startActivity(detailIntent);
                ((NoTitleFragAct) owner.getActivity()).finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
            }
            break;
            case R.id.ivStartOrPause: {
                // Playback is stopped before togglePlay runs, and togglePlay then uses the shared
                // play state to either select this row or collapse it.
                if (((MainAct) owner.getActivity()).mediaPlayerSrv.isPlaying((String) null)) {
                    ((MainAct) owner.getActivity()).mediaPlayerSrv.stop();
                }
                owner.togglePlay(position);
            }
            break;
            default:
                break;
        }
    }
}
