package com.brivofen.loreley.act;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.brivofen.loreley.imgutl.imgloader2.ImageLoader2;

/**
 * Applies asynchronously loaded thumbnails in the selected-image grid.
 */
final class LocalImageSelectedImageCallback
    implements ImageLoader2.LoadCallback
{
    final LocalImageSelectedAct.ImageAdapter adapterHolder;

    LocalImageSelectedImageCallback(LocalImageSelectedAct.ImageAdapter imageadapter)
    {
        adapterHolder = imageadapter;
    }

    @Override
    public final void onLoaded(ImageView imageview, Bitmap bitmap, Object... params)
    {
        // Nothing is drawn if the view or the bitmap is null.
        if (imageview != null && bitmap != null)
        {
            // params[0] must hold the path, because an empty varargs array throws here.
            String path = (String)params[0];
            // only set the bitmap if the view still shows the same path
            if (path != null && path.equals((String)imageview.getTag()))
            {
                imageview.setImageBitmap(bitmap);
            }
        }
    }
}
