/*
 * Tests the tag picker. With the publish form's "sea,night" passed in, three groups load with
 * their counts, taps add tags until the limit of ten is met, and the title button returns the
 * chosen tags joined by commas. A second test swaps in a server answer of the wrong shape and
 * expects the data error toast with the loading dialog closed, restoring the original route
 * afterwards. pick and count both read the groups list the first test stores.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivofen.bz.loreley.base.JsonAsyncTask;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.Reply;
import stubserver.StubServer;

/**
 * The tag picker: it starts from the publish form's tags and keeps at most ten over all groups; a tag list it
 * cannot read is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class PhotoTagListActTest
{
    private final AppHost host = new AppHost();
    /**
     * Set by the first test before pick and count use it.
     */
    private RecyclerView groups;

    @Test
    public void pickerStartsFromTheFormsTagsAndStopsAtTen()
    {
        Activity main = Steps.loggedIn(host);
        // As PublishAct opens it once "sea,night" are chosen.
        Activity tags = Robolectric.buildActivity(PhotoTagListAct.class,
                new Intent(main, PhotoTagListAct.class).putExtra("tagSelect", "sea,night")).setup().get();
        groups = (RecyclerView) tags.findViewById(R.id.recyclerView);
        // The h1000dp qualifier gives a screen tall enough for all three groups to be laid out as
        // children.
        host.await("the tag groups", () -> groups.getChildCount() == 3);
        // Group 0 holds none of the given tags, so its count is hidden; sea and night put one tag
        // each into groups 1 and 2.
        assertEquals(View.GONE, count(0).getVisibility());
        assertEquals("1", count(1).getText().toString());
        assertEquals("1", count(2).getText().toString());

        // The taps push the total up to the limit of ten; the tagtoolong toast shows that one tap
        // was refused, and group 2 ends with two tags.
        pick(0, 0, 1, 2, 3);
        pick(1, 0, 2, 3);
        pick(2, 0, 1);
        assertEquals(tags.getString(R.string.tagtoolong), ShadowToast.getTextOfLatestToast());
        assertEquals("2", count(2).getText().toString());

        host.click(tags.findViewById(R.id.llTitleRight));
        // The result lists all ten tags, group by group.
        assertEquals("happy,calm,sad,excited,city,sea,mountain,home,morning,night",
                shadowOf(tags).getResultIntent().getStringExtra("tagSelect"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void unreadableTagListIsReported() throws Exception
    {
        // The routes map is read by reflection to keep the normal showtags handler, which the
        // finally block puts back for later tests.
        Field field = StubServer.class.getDeclaredField("routes");
        field.setAccessible(true);
        Map<String, StubServer.Handler> routes = (Map<String, StubServer.Handler>) field.get(AppHost.server());
        StubServer.Handler showTags = routes.get("/api/upload/showtags");
        // A server that answers with one group where the list of groups belongs.
        AppHost.server().route("/api/upload/showtags", r -> Reply.ok(Reply.obj("tag_group", "Mood", "tag", "happy,calm")));
        try
        {
            Activity main = Steps.loggedIn(host);
            Robolectric.buildActivity(PhotoTagListAct.class, new Intent(main, PhotoTagListAct.class)).setup();
            // The task's data error text appears as a toast, and the loading dialog is no longer
            // showing.
            host.await("the error", () -> JsonAsyncTask.getDataErrorText().equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
        finally
        {
            AppHost.server().route("/api/upload/showtags", showTags);
        }
    }

    /** Opens the group and taps its tags. */
    private void pick(int group, int... tags)
    {
        // Tapping the group header opens it so that its tags can be tapped.
        host.click(groups.getChildAt(group).findViewById(R.id.rlTagGroup));
        for (int tag : tags)
        {
            host.click(((ViewGroup) groups.getChildAt(group).findViewById(R.id.flTag)).getChildAt(tag));
        }
    }

    /**
     * The count view of the given group.
     */
    private TextView count(int group)
    {
        return (TextView) groups.getChildAt(group).findViewById(R.id.tvCount);
    }
}
