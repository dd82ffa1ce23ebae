/*
 * Opens the image list of the tapped folder. The folder's images and name, plus this screen's
 * ischange, isNeedCut and isPublish flags, go into an intent for LocalImageSelectedAct. That
 * screen is started for a result while this one fades out to the left.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class LocalImageDirItemClickListener
    implements AdapterView.OnItemClickListener
{
    final LocalImageDirSelectAct localImageDirSelectAct;

    LocalImageDirItemClickListener(LocalImageDirSelectAct localimagedirselectactivity)
    {
        localImageDirSelectAct = localimagedirselectactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Intent intent = new Intent(localImageDirSelectAct, LocalImageSelectedAct.class);
        // The position indexes imageDirList directly, so the adapter must list folders in the same
        // order.
        intent.putParcelableArrayListExtra("imageItems", localImageDirSelectAct.imageDirList.get(position).images);
        // The three mode flags are passed on unchanged from this screen's fields.
        intent.putExtra("ischange", localImageDirSelectAct.isChangeMode);
        intent.putExtra("titleCenter", localImageDirSelectAct.imageDirList.get(position).name);
        intent.putExtra("isNeedCut", localImageDirSelectAct.isNeedCut);
        intent.putExtra("isPublish", localImageDirSelectAct.isPublish);
        // The next screen is started with REQUEST_FOLDER_IMAGES before this one calls
        // finishWithAnimation.
        localImageDirSelectAct.startActivityForResult(intent, localImageDirSelectAct.REQUEST_FOLDER_IMAGES);
        localImageDirSelectAct.finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
    }
}
