/*
 * Drives the photo-publishing flow end to end under Robolectric: each test logs in, opens the add
 * screen and then the album list, and from there picks an album photo, takes a camera photo or
 * runs a full scan. The nested Media provider is registered at the MediaStore authority, so the
 * app's image queries, inserts and scan calls land in an in-memory list of rows. It also keeps
 * every cursor it returns, so a test can check that they were closed. The album test stubs the GPS
 * fix and the geocoder so the published photo carries known coordinates. It then checks the
 * description, tag, music style, position and file that reach the stub server's state.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** A photo from a local album is published with tags, a music style and the location. */
@RunWith(RobolectricTestRunner.class)
public class PublishActTest
{
    /**
     * JUnit creates a new instance for each test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    @Test
    public void albumPhotoIsPublished() throws Exception
    {
        // Registered before any screen opens, so every MediaStore image query made during the flow
        // reaches this provider; the handle is kept for the cursor check later.
        Media media = Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        File jpg = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.jpg");
        try (FileOutputStream out = new FileOutputStream(jpg))
        {
            cameraPhoto().compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // A single image row; its bucket ID and name make it the only album, which is why the
        // album list later waits for exactly one entry.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DATA, jpg.getPath());
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "beach.jpg");
        row.put(MediaStore.Images.Media.SIZE, jpg.length());
        row.put(MediaStore.Images.Media.BUCKET_ID, "7");
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Holiday");
        // Media.insert gives this row ID 1, which matches the _ID that query reports for the first
        // row.
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // A GPS fix at 31.23, 121.47; the published gps field must start with these values, signed
        // and written to eight decimals.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("Shanghai");
        address.setLocality("Shanghai");
        // The geocoder is a private field of LocationClient, so reflection is used to reach it and
        // install the stubbed address.
        Field geocoder = LocationClient.class.getDeclaredField("geocoder");
        geocoder.setAccessible(true);
        Activity main = Steps.loggedIn(host);
        // The field is read after loggedIn, so the shadow is set on the geocoder of the location
        // client the app holds by then.
        shadowOf((Geocoder) geocoder.get(((LoreleyApp) app).locationClient)).setFromLocation(Arrays.asList(address));
        host.click(main.findViewById(R.id.rlAdd));
        host.click(main.findViewById(R.id.rlIco));
        Activity dirs = host.follow(main);
        ListView list = (ListView) dirs.findViewById(R.id.listView);
        // The count is awaited rather than read at once; the single entry is the one Holiday
        // bucket.
        host.await("the album list", () -> list.getAdapter().getCount() == 1);
        // Every cursor the album screen obtained from Media must already be closed by the time the
        // list has been filled.
        assertTrue(media.cursors.stream().allMatch(Cursor::isClosed));
        list.performItemClick(null, 0, 0);
        Activity grid = host.follow(dirs);
        ((GridView) grid.findViewById(R.id.gridView)).performItemClick(null, 0, 0);
        host.idle();
        PublishAct publish = (PublishAct) host.follow(grid);
        // The photo goes to the editor at a fair share of its size, not as a few pixels.
        BitmapFactory.Options edited = new BitmapFactory.Options();
        // Reads only the dimensions of the file handed to PublishAct, without decoding its pixels.
        edited.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(publish.getIntent().getStringExtra("outFilePath"), edited);
        // 3000 / 8 is 375, so the 3000-pixel-wide source may be sampled down at most eightfold.
        assertTrue(String.valueOf(edited.outWidth), edited.outWidth >= 3000 / 8);

        host.click(publish.findViewById(R.id.rlAddTag));
        Activity tags = host.follow(publish);
        RecyclerView groups = (RecyclerView) tags.findViewById(R.id.recyclerView);
        // Three tag groups are awaited; the group at index 1 is opened through its header, then
        // its second tag is picked, which the assertion below shows to be sea.
        host.await("the tag groups", () -> groups.getChildCount() == 3);
        host.click(groups.getChildAt(1).findViewById(R.id.rlTagGroup));
        host.click(((ViewGroup) groups.getChildAt(1).findViewById(R.id.flTag)).getChildAt(1));
        host.click(tags.findViewById(R.id.llTitleRight));
        // Hands the tag screen's result back to the publish screen, which then shows the chosen
        // tag.
        Steps.result(host, publish, tags);
        assertEquals("sea", ((TextView) publish.findViewById(R.id.tvSelectedTag)).getText().toString());

        host.click(publish.findViewById(R.id.tvPublish));
        // Publishing without a music style is refused with a toast, and the screen stays open for
        // the next step.
        assertEquals(publish.getString(R.string.musicstyleblank), ShadowToast.getTextOfLatestToast());
        host.click(publish.findViewById(R.id.rlMusicStyle));
        Activity music = host.follow(publish);
        RecyclerView styles = (RecyclerView) music.findViewById(R.id.recyclerView);
        // Four styles are awaited; the one at index 2 shows as Jazz on screen but is stored as
        // lowercase jazz on the server.
        host.await("the music styles", () -> styles.getChildCount() == 4);
        host.click(styles.getChildAt(2).findViewById(R.id.llItem));
        host.click(music.findViewById(R.id.llTitleRight));
        Steps.result(host, publish, music);
        assertEquals("Jazz", ((TextView) publish.findViewById(R.id.tvMusicTyleName)).getText().toString());

        ((EditText) publish.findViewById(R.id.etDescription)).setText(" Low tide ");
        // The description was typed with a space at each end; the stored value checked below has
        // them trimmed.
        host.click(publish.findViewById(R.id.tvPublish));
        // The publish screen finishing marks the end of the upload.
        host.await("the upload", () -> publish.isFinishing());
        State.Photo photo = AppHost.state().photos(Steps.user, true).get(0);
        assertEquals("Low tide", photo.description);
        assertEquals("sea", photo.tag);
        assertEquals("jazz", photo.musicStyle);
        assertTrue(photo.gps, photo.gps.startsWith("<+31.23000000,+121.47000000>"));
        // The uploaded image must be present in the stub server's file store and be non-empty.
        assertTrue(AppHost.state().file(photo.pic).length > 0);
    }

    @Test
    public void cameraPhotoIsCutAndGoesToPublish() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        // Declares a camera on the device.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Activity main = Steps.loggedIn(host);
        host.click(main.findViewById(R.id.rlAdd));
        host.click(main.findViewById(R.id.rlIco));
        Activity dirs = host.follow(main);
        // On the album screen the title's right-hand button leads to the camera screen, which
        // fires the capture intent.
        host.click(dirs.findViewById(R.id.llTitleRight));
        Activity camera = host.follow(dirs);
        Intent capture = shadowOf(camera).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        String file;
        // The output URI is a content URI from Media; query matches its last path segment to a row
        // and returns the file path stored in that row's DATA column.
        try (Cursor row = app.getContentResolver().query(output, new String[] { MediaStore.Images.Media.DATA }, null, null, null))
        {
            row.moveToFirst();
            file = row.getString(0);
        }
        try (FileOutputStream out = new FileOutputStream(file))
        {
            // Writes the picture the camera would produce, an 80 by 60 JPEG, to that path before
            // the result is delivered.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // Delivers RESULT_OK for the capture intent; after that, two screens are followed from the
        // album screen: the editor, which has finished by then, and PublishAct.
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
        host.idle();
        assertTrue(camera.isFinishing());
        Activity editor = host.follow(dirs);
        PublishAct publish = (PublishAct) host.follow(dirs);
        assertTrue(editor.isFinishing());
        String path = publish.getIntent().getStringExtra("outFilePath");
        // The edited file passed on to publishing must exist and hold data.
        assertTrue(path, new File(path).length() > 0);
    }

    @Test
    public void fullScanHandsTheScannerThePhotosInSubfolders() throws Exception
    {
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        // Marks external storage as mounted so that the scan walks it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The photo sits two folders deep, so finding it shows that the scan descends into
        // subfolders.
        File jpg = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/harbour.jpg");
        jpg.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(jpg))
        {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Activity main = Steps.loggedIn(host);
        host.click(main.findViewById(R.id.rlAdd));
        host.click(main.findViewById(R.id.rlIco));
        Activity dirs = host.follow(main);
        host.click(dirs.findViewById(R.id.tvScan));
        // ShadowMediaScannerConnection records every path handed to the scanner; the nested
        // photo's absolute path must be among them.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(jpg.getAbsolutePath()));
    }

    /** A camera photo's size, 3000 x 2000, with a photo's detail: some 5 MB as a JPEG. */
    private static Bitmap cameraPhoto()
    {
        // 3000 × 2000 is 6,000,000 pixels; seed 1 makes the noise, and so the JPEG size, the same
        // on every run.
        int[] pixels = new int[3000 * 2000];
        Random random = new Random(1);
        for (int i = 0; i < pixels.length; i++)
        {
            // Opaque alpha with 24 random colour bits; noise like this compresses poorly, which
            // keeps the JPEG large.
            pixels[i] = 0xff000000 | random.nextInt(0x1000000);
        }
        return Bitmap.createBitmap(pixels, 3000, 2000, Bitmap.Config.ARGB_8888);
    }

    /** MediaStore's provider: image rows as inserted or scanned, no thumbnails; keeps the cursors it hands out. */
    public static final class Media extends ContentProvider
    {
        /**
         * Rows in insertion order; a row's _ID is its index plus one.
         */
        private final List<ContentValues> images = new ArrayList<ContentValues>();
        /**
         * Every cursor query has returned, empty ones included, kept for the closed-cursor check.
         */
        final List<Cursor> cursors = new ArrayList<Cursor>();

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            // Columns follow the caller's projection; selection, its arguments and the sort order
            // are ignored, so a collection query returns every row.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursors.add(cursor);
            // Any URI other than the images collection itself is a lookup of one row by the ID in
            // its last segment; for example, the collection URI with /1 appended yields only the
            // first row.
            boolean one = !uri.equals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            // URIs outside the images collection get an empty cursor.
            if (uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()))
            {
                for (int i = 0; i < images.size(); i++)
                {
                    if (one && !uri.getLastPathSegment().equals(String.valueOf(i + 1)))
                    {
                        continue;
                    }
                    Object[] values = new Object[projection.length];
                    for (int c = 0; c < projection.length; c++)
                    {
                        // _ID is computed from the position; other columns come from the inserted
                        // values, and columns absent from a row give null.
                        values[c] = MediaStore.Images.Media._ID.equals(projection[c]) ? i + 1 : images.get(i).get(projection[c]);
                    }
                    cursor.addRow(values);
                }
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
        {
            images.add(values);
            // Returns the collection URI with the new list size appended, so the first insert
            // yields ID 1, as query expects.
            return Uri.withAppendedPath(uri, String.valueOf(images.size()));
        }

        /** MediaStore.scanFile: the file becomes an image row, whose content URI is returned. */
        @Override
        public Bundle call(String method, String path, Bundle extras)
        {
            // Whatever the method name, the call inserts a row holding only the path, so a scanned
            // file appears as an image with no name, size or bucket.
            ContentValues row = new ContentValues();
            row.put(MediaStore.Images.Media.DATA, path);
            Bundle out = new Bundle();
            // The new content URI goes back under EXTRA_STREAM in the result bundle.
            out.putParcelable(Intent.EXTRA_STREAM, insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row));
            return out;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args)
        {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args)
        {
            return 0;
        }
    }
}
