// Stand-in for the TuSDK image SDK (org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment),
// which no package registry serves. The SDK let the user turn and cut the image by hand; the
// stand-in applies the cut at once (the largest centred area of the cut size's shape, scaled to
// that size), saves the image and reports the file to its delegate.
package org.lasque.tusdk.impl.components.edit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.struct.TuSdkSize;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuEditTurnAndCutFragment extends TuFragment
{
    /** Implemented by the screen that opens the editor. */
    public interface TuEditTurnAndCutFragmentDelegate
    {
        /** The edited image is saved; result.imageSqlInfo.path is its file. */
        void onTuEditTurnAndCutFragmentEdited(TuEditTurnAndCutFragment fragment, TuSdkResult result);

        /** Called first; returning false has onTuEditTurnAndCutFragmentEdited called. */
        boolean onTuEditTurnAndCutFragmentEditedAsync(TuEditTurnAndCutFragment fragment,
                TuSdkResult result);

        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }

    boolean saveToAlbum;
    TuSdkSize cutSize;
    private Bitmap image;
    private TuEditTurnAndCutFragmentDelegate delegate;

    /** The image to edit; null (an undecodable file) ends in onComponentError. */
    public void setImage(Bitmap image)
    {
        this.image = image;
    }

    public void setDelegate(TuEditTurnAndCutFragmentDelegate delegate)
    {
        this.delegate = delegate;
    }

    /** The stand-in shows no preview of the result, so the caller closes the editor. */
    public boolean isShowResultPreview()
    {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            return;
        }
        // Reported after the caller's push has returned, as the SDK's editor did.
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                edit();
            }
        });
    }

    private void edit()
    {
        if (getActivity() == null || delegate == null)
        {
            return;
        }
        if (image == null)
        {
            delegate.onComponentError(this, null, new Error("no image to edit"));
            dismissActivityWithAnim();
            return;
        }
        TuSdkResult result;
        try
        {
            result = TuSdkResult.saveImage(getActivity(), cut(image, cutSize), saveToAlbum);
        }
        catch (IOException e)
        {
            delegate.onComponentError(this, null, new Error("cannot save the image", e));
            dismissActivityWithAnim();
            return;
        }
        if (!delegate.onTuEditTurnAndCutFragmentEditedAsync(this, result))
        {
            delegate.onTuEditTurnAndCutFragmentEdited(this, result);
        }
    }

    /** The largest centred part of source with the shape of size, scaled to size. */
    static Bitmap cut(Bitmap source, TuSdkSize size)
    {
        if (size == null || size.width <= 0 || size.height <= 0)
        {
            return source;
        }
        int w = source.getWidth();
        int h = source.getHeight();
        // Keep the full width when the source is relatively taller, else the full height.
        int cw = w;
        int ch = (int) ((long) w * size.height / size.width);
        if (ch > h)
        {
            ch = h;
            cw = (int) ((long) h * size.width / size.height);
        }
        Bitmap part = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, Math.max(1, cw),
                Math.max(1, ch));
        return Bitmap.createScaledBitmap(part, size.width, size.height, true);
    }
}
