/*
 * Tests setting a chat background from the camera and then resetting it. A chat with an ImPeer is
 * opened, and the settings screen is started from the chat's menu. A large JPEG is written where
 * the capture intent asks, and the edited result travels back to the chat through returnResult,
 * which replays the settings screen's result on the chat. The nested MediaScanner provider answers
 * MediaStore's scan call with a file URI. After the reset both the drawn background and the saved
 * file must be gone.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.ImPeer;
import com.brivofen.music.loreley.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** A photo taken with the camera becomes the chat's background; "default" takes it away. */
@RunWith(RobolectricTestRunner.class)
public class SetChatBackgroundActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void cameraPhotoBecomesTheBackgroundUntilReset() throws Exception
    {
        // nanoTime gives both accounts fresh names.
        State.User me = AppHost.state().addUser("me" + System.nanoTime(), "secret1");
        State.User peer = AppHost.state().addUser("peer" + System.nanoTime(), "secret1");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // The peer's connection is closed when the block ends, on failure too.
        try (ImPeer other = new ImPeer(AppHost.im(), peer))
        {
            ChatMsgListAct chat = ChatMsgListActTest.openChat(host, me, other, "hi");
            // The chat has no background before one is set.
            assertFalse(shown(chat));

            SetChatBackgroundAct set = openSettings(chat);
            host.click(set.findViewById(R.id.rlSelectFromCamera));
            Activity camera = host.follow(set);
            // The capture is started for a result, so its intent is taken from the for-result
            // record.
            Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
            // A camera photo of several megabytes: fine detail all over.
            int[] pixels = new Random(1).ints(3264 * 2448).toArray();
            // 3264 × 2448 is 7,990,272 pixels of full 32-bit random values from seed 1, alpha
            // included.
            Bitmap photo = Bitmap.createBitmap(pixels, 3264, 2448, Bitmap.Config.ARGB_8888);
            // The output extra here is a file URI, so its path is written to directly.
            try (FileOutputStream out = new FileOutputStream(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()))
            {
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
            host.idle();
            // Follows the editor started by the settings screen; the settings screen finishes once
            // the edited photo has come back.
            host.follow(set);
            host.await("the edited photo", () -> set.isFinishing());
            returnResult(chat, set);
            host.await("the background shown", () -> shown(chat));
            // Sampled down to fit a screen, not to a few pixels.
            assertTrue(((BitmapDrawable) chat.chatBgView.getDrawable()).getBitmap().getWidth() >= 3264 / 8);
            // The background is also saved as a JPEG file keyed by the peer's uid.
            File saved = AppUtils.findImageFile(chat, peer.uid, AppUtils.ImageFileType.JPG_JPEG);
            assertNotNull(saved);
            assertTrue(saved.exists());

            SetChatBackgroundAct reset = openSettings(chat);
            // Recovering the default clears the background and deletes the saved file, as the
            // checks after the result show.
            host.click(reset.findViewById(R.id.tvRecoverDefBg));
            returnResult(chat, reset);
            assertFalse(shown(chat));
            assertFalse(saved.exists());
        }
    }

    /** MediaStore's scan of a file given to the camera (done by Android for targetSdk < 30). */
    public static final class MediaScanner extends ContentProvider
    {
        /**
         * Answers any call with a file URI for the given path rather than a content URI.
         */
        @Override
        public Bundle call(String method, String path, Bundle extras)
        {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        @Override
        public boolean onCreate()
        {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order)
        {
            return null;
        }

        @Override
        public String getType(Uri uri)
        {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values)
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

    private static boolean shown(ChatMsgListAct chat)
    {
        Drawable background = chat.chatBgView.getDrawable();
        // A drawable of another type, or one without a bitmap, counts as no background.
        return background instanceof BitmapDrawable && ((BitmapDrawable) background).getBitmap() != null;
    }

    private SetChatBackgroundAct openSettings(ChatMsgListAct chat)
    {
        host.click(ChatMsgListActTest.item(ChatMsgListActTest.menu(host, chat), 1));
        SetChatBackgroundAct set = (SetChatBackgroundAct) host.follow(chat);
        // The settings screen must be told through toUid which chat it is for.
        assertEquals(chat.toUid, set.getIntent().getStringExtra("toUid"));
        return set;
    }

    /** Android hands the finished settings screen's result to the chat. */
    private void returnResult(ChatMsgListAct chat, SetChatBackgroundAct set)
    {
        assertTrue(set.isFinishing());
        // The settings screen's own intent identifies the request, so the chat receives the
        // matching request code along with the recorded result code and data.
        shadowOf(chat).receiveResult(set.getIntent(),
                shadowOf(set).getResultCode(), shadowOf(set).getResultIntent());
        // Runs whatever the chat posted while handling the result.
        host.idle();
    }
}
