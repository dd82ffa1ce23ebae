/*
 * Opens the tapped image in a TuSDK multi-edit component. The file is decoded with a sample size
 * that depends on its length, and the component is shown with this screen as delegate. It then
 * sets the SDK's activity transition animations and creates a new helper component for the screen.
 */
package com.brivofen.loreley.act;

import android.view.View;
import android.widget.AdapterView;

import com.brivofen.bz.loreley.imgutl.BitmapUtils;

import java.io.File;

import org.lasque.tusdk.core.activity.ActivityObserver;
import org.lasque.tusdk.impl.TuAnimType;
import org.lasque.tusdk.impl.components.TuEditMultipleComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

final class LocalImageSelectedItemClickListener
    implements AdapterView.OnItemClickListener
{
    final LocalImageSelectedAct localImageSelectedAct;

    LocalImageSelectedItemClickListener(LocalImageSelectedAct localimageselectedact)
    {
        localImageSelectedAct = localimageselectedact;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        TuEditMultipleComponent component = new TuEditMultipleComponent(localImageSelectedAct);
        component.setDelegate(localImageSelectedAct);
        // position indexes imageItems directly, so the adapter must list the images in the same
        // order.
        File file = new File(localImageSelectedAct.imageItems.get(position).imagePath);
        // sample size grows with the file size in megabytes
        int sampleSize;
        // Files over 1 MiB use their whole-megabyte count plus one, e.g. 3.4 MB gives 4.
        // Smaller files use 2.
        if (file.length() > 0x100000L)
        {
            // Integer division truncates, so exactly 2 MiB gives 3. Exactly 1 MiB fails the test
            // above and gets 2, as does a missing file, whose length is 0.
            sampleSize = (int)(file.length() / 1024L / 1024L) + 1;
        } else
        {
            sampleSize = 2;
        }
        component.setImage(BitmapUtils.decodeFileSampled(file.getAbsolutePath(), sampleSize)).setAutoDismissWhenCompleted(true).showComponent();
        // These settings go to the shared ActivityObserver.ins instance: push and present use
        // push, pop and dismiss use empty. They stay in effect after this tap.
        ActivityObserver.ins.setAnimPush(TuAnimType.push);
        ActivityObserver.ins.setAnimPop(TuAnimType.empty);
        ActivityObserver.ins.setAnimDismiss(TuAnimType.empty);
        ActivityObserver.ins.setAnimPresent(TuAnimType.push);
        // Each tap creates a new helper that replaces the one from any earlier tap.
        localImageSelectedAct.helperComponent = new TuSdkHelperComponent(localImageSelectedAct);
    }
}
