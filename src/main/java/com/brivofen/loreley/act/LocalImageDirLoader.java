/*
 * Reloads the folder list. It loads the folders, replaces the contents of imageDirList with them,
 * and then posts a LocalImageDirNotifyRunnable to the screen's handler, so that the adapter
 * refresh runs on the handler's thread.
 */
package com.brivofen.loreley.act;

import com.brivofen.loreley.imgutl.imgloader2.FolderInfo;

import java.util.List;

final class LocalImageDirLoader
    implements Runnable
{
    final LocalImageDirSelectAct localImageDirSelectAct;

    LocalImageDirLoader(LocalImageDirSelectAct localimagedirselectactivity)
    {
        localImageDirSelectAct = localimagedirselectactivity;
    }

    @Override
    public final void run()
    {
        List<FolderInfo> list = localImageDirSelectAct.localImageLoader.loadFolders();
        // Removing the list's own elements empties it while keeping the same list object, which
        // then takes the new folders.
        localImageDirSelectAct.imageDirList.removeAll(localImageDirSelectAct.imageDirList);
        localImageDirSelectAct.imageDirList.addAll(list);
        for (int i = 0; i < list.size(); i++) { }
        localImageDirSelectAct.handler.post(new LocalImageDirNotifyRunnable(this));
    }
}
