// Stand-in for the TuSDK image SDK (org.lasque.tusdk.impl.components.TuEditMultipleComponent),
// which no package registry serves. The SDK opened an editor with several tools; the stand-in
// takes the image as it is: it saves it and reports the file to the delegate.
package org.lasque.tusdk.impl.components;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.modules.components.TuSdkComponent;

public class TuEditMultipleComponent extends TuSdkComponent
{
    private Bitmap image;
    private boolean autoDismissWhenCompleted;

    public TuEditMultipleComponent(Activity activity)
    {
        super(activity);
    }

    /** The image to edit; with null (an undecodable file) nothing is reported. */
    public TuEditMultipleComponent setImage(Bitmap image)
    {
        this.image = image;
        return this;
    }

    /** The stand-in shows no screen, so there is nothing left to close either way. */
    public TuEditMultipleComponent setAutoDismissWhenCompleted(boolean value)
    {
        autoDismissWhenCompleted = value;
        return this;
    }

    /** Reports after the caller has returned, as the SDK's editor did. */
    @Override
    public void showComponent()
    {
        new Handler(Looper.getMainLooper()).post(new Runnable()
        {
            @Override
            public void run()
            {
                finish();
            }
        });
    }

    private void finish()
    {
        // The SDK reported only a finished edit; a missing image or a failed save leaves the
        // caller where it was (its delegate reads the path without checking the error).
        if (delegate == null || image == null)
        {
            Log.w("TuEditMultipleComponent", "no image to edit");
            return;
        }
        try
        {
            delegate.onComponentFinished(TuSdkResult.saveImage(activity, image, false), null, null);
        }
        catch (IOException e)
        {
            Log.w("TuEditMultipleComponent", "cannot save the image", e);
        }
    }
}
