package com.brivofen.loreley.act;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * When a media scan completes, the folder list is reloaded with loadLocalDirs(false).
 */
final class LocalImageDirScanListener
    implements MediaScannerConnection.OnScanCompletedListener
{
    final LocalImageDirSelectAct localImageDirSelectAct;

    LocalImageDirScanListener(LocalImageDirSelectAct localimagedirselectactivity)
    {
        super();
        localImageDirSelectAct = localimagedirselectactivity;
    }

    @Override
    public final void onScanCompleted(String s, Uri uri)
    {
        localImageDirSelectAct.loadLocalDirs(false);
    }
}
