package com.brivofen.loreley.act;

import android.media.MediaScannerConnection;
import android.net.Uri;

/**
 * When the media scan of the last of its paths completes, the folder list is reloaded with
 * loadLocalDirs(false).
 */
final class LocalImageDirScanListener
    implements MediaScannerConnection.OnScanCompletedListener
{
    final LocalImageDirSelectAct localImageDirSelectAct;
    private int pathsLeft;

    LocalImageDirScanListener(LocalImageDirSelectAct localimagedirselectactivity, int pathCount)
    {
        localImageDirSelectAct = localimagedirselectactivity;
        pathsLeft = pathCount;
    }

    @Override
    public final void onScanCompleted(String path, Uri uri)
    {
        // The scanner reports its paths one after another.
        if (--pathsLeft == 0)
        {
            localImageDirSelectAct.loadLocalDirs(false);
        }
    }
}
