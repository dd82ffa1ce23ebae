// Stand-in for the TuSDK image SDK (org.lasque.tusdk.impl.components.camera.TuCameraFragment),
// which no package registry serves. It hands on to Android's camera (ACTION_IMAGE_CAPTURE), which
// writes the photo to a file of its own; the delegate then gets that file as the result.
package org.lasque.tusdk.impl.components.camera;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public class TuCameraFragment extends TuFragment
{
    /** Implemented by the screen that opens the camera. */
    public interface TuCameraFragmentDelegate
    {
        /** The photo is taken and saved; result.imageSqlInfo.path is its file. */
        void onTuCameraFragmentCaptured(TuCameraFragment fragment, TuSdkResult result);

        /** Called first; returning false has onTuCameraFragmentCaptured called. */
        boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment, TuSdkResult result);

        /** The album button of the SDK camera; Android's camera has none. */
        void onTuAlbumDemand(TuCameraFragment fragment);

        void onComponentError(TuFragment fragment, TuSdkResult result, Error error);
    }

    /** Request code of the camera, within the 16 bits a fragment may use. */
    private static final int REQUEST_CAPTURE = 0x7431;

    boolean saveToAlbum;
    private TuCameraFragmentDelegate delegate;
    private File photoFile;

    public void setDelegate(TuCameraFragmentDelegate delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null)
        {
            return;
        }
        photoFile = TuSdkResult.newImageFile(getActivity(), saveToAlbum);
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        capture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        try
        {
            startActivityForResult(capture, REQUEST_CAPTURE);
        }
        catch (ActivityNotFoundException e)
        {
            fail(new Error("no camera app", e));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_CAPTURE)
        {
            return;
        }
        // Cancelled: the camera just closes, as the SDK's did.
        if (resultCode != android.app.Activity.RESULT_OK)
        {
            dismissActivityWithAnim();
            return;
        }
        TuSdkResult result;
        if (photoFile != null && photoFile.length() > 0)
        {
            result = TuSdkResult.ofFile(photoFile);
        }
        else if (data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap)
        {
            // A camera that ignores EXTRA_OUTPUT returns only a small bitmap.
            try
            {
                result = TuSdkResult.saveImage(getActivity(),
                        (Bitmap) data.getExtras().get("data"), saveToAlbum);
            }
            catch (IOException e)
            {
                fail(new Error("cannot save the photo", e));
                return;
            }
        }
        else
        {
            fail(new Error("the camera returned no photo"));
            return;
        }
        if (delegate != null && !delegate.onTuCameraFragmentCapturedAsync(this, result))
        {
            delegate.onTuCameraFragmentCaptured(this, result);
        }
    }

    private void fail(Error error)
    {
        if (delegate != null)
        {
            delegate.onComponentError(this, null, error);
        }
        dismissActivityWithAnim();
    }
}
