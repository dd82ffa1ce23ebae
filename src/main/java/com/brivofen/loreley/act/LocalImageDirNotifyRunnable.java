/*
 * Final step of the folder reload: on the handler's thread it hides the loading indicator and
 * tells the adapter that its data changed.
 */
package com.brivofen.loreley.act;

final class LocalImageDirNotifyRunnable
    implements Runnable
{
    final LocalImageDirLoader loader;

    LocalImageDirNotifyRunnable(LocalImageDirLoader localimagedirloader)
    {
        loader = localimagedirloader;
    }

    @Override
    public final void run()
    {
        // While dirAdapter is null, nothing happens, and that includes leaving the loading
        // indicator visible.
        if (loader.localImageDirSelectAct.dirAdapter != null)
        {
            loader.localImageDirSelectAct.hideLoading();
            loader.localImageDirSelectAct.dirAdapter.notifyDataSetChanged();
        }
    }
}
