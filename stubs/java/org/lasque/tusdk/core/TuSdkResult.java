// Stand-in for the TuSDK image SDK (org.lasque.tusdk.core.TuSdkResult), which no package registry
// serves. A component's result: the saved image file in imageSqlInfo.path.
package org.lasque.tusdk.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TuSdkResult
{
    /** The saved image. */
    public static class ImageSqlInfo
    {
        public String path;
    }

    public ImageSqlInfo imageSqlInfo;

    /**
     * Stand-in helper: a result for a file that already holds the image.
     */
    public static TuSdkResult ofFile(File file)
    {
        TuSdkResult result = new TuSdkResult();
        result.imageSqlInfo = new ImageSqlInfo();
        result.imageSqlInfo.path = file.getAbsolutePath();
        return result;
    }

    /**
     * Stand-in helper: the image file for a new picture, in the album (DCIM) when toAlbum is set,
     * else in the app's cache.
     */
    public static File newImageFile(Context context, boolean toAlbum)
    {
        File dir = null;
        if (toAlbum && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()))
        {
            dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        }
        if (dir == null)
        {
            dir = context.getExternalCacheDir();
        }
        if (dir == null)
        {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return new File(dir, "lsq_" + System.currentTimeMillis() + ".jpg");
    }

    /**
     * Stand-in helper: writes the bitmap as JPEG to a new image file and returns the result for
     * it. A file saved to the album is handed to the media scanner, as the SDK does.
     */
    public static TuSdkResult saveImage(Context context, Bitmap bitmap, boolean toAlbum)
            throws IOException
    {
        File file = newImageFile(context, toAlbum);
        FileOutputStream out = new FileOutputStream(file);
        try
        {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out))
            {
                throw new IOException("cannot encode " + file);
            }
        }
        finally
        {
            out.close();
        }
        if (toAlbum)
        {
            MediaScannerConnection.scanFile(context, new String[] { file.getAbsolutePath() },
                    new String[] { "image/jpeg" }, null);
        }
        return ofFile(file);
    }
}
