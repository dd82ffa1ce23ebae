package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.brivofen.loreley.data.ImageData;
import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.State;

/** The exchange records, made by me and with my photos; either photo opens; a record is deleted. */
@RunWith(RobolectricTestRunner.class)
public class ExchangeActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void recordsListedOpenedAndDeleted()
    {
        State.User other = AppHost.state().addUser("other" + System.nanoTime() + "@example.com", "secret1");
        other.nickname = "Ada";
        Activity main = Steps.loggedIn(host);
        State.Photo mine = AppHost.state().addPhoto(Steps.user, "Garden", "home", false);
        State.Photo theirs = AppHost.state().addPhoto(other, "Harbour", "sea", false);
        // The first exchange starts from my photo "Garden" and names their "Harbour"; the second
        // starts from their "Hill" and names mine.
        AppHost.state().exchange(mine, theirs);
        AppHost.state().exchange(AppHost.state().addPhoto(other, "Hill", "mountain", false), mine);

        host.click(main.findViewById(R.id.llTitleRight));
        ExchangeAct records = (ExchangeAct) host.follow(main);
        RecyclerView fromMe = visibleList(records);
        host.await("the records I made", () -> fromMe.getChildCount() == 1);
        assertEquals("Ada", ((TextView) fromMe.getChildAt(0).findViewById(R.id.tvNameRight)).getText().toString());
        host.click(fromMe.getChildAt(0).findViewById(R.id.ivPhotoRight));
        Intent detail = shadowOf(records).getNextStartedActivity();
        assertEquals(ImgDetailAct.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("flag", -1));
        // Tapping the other side's photo opens ImgDetailAct with flag 1 and that photo's pid.
        assertEquals(theirs.pid, ((ImageData) detail.getParcelableExtra("photo")).getPid());

        host.click(records.findViewById(R.id.rbTitleToMe));
        RecyclerView toMe = visibleList(records);
        host.await("the records made with my photos", () -> toMe.getChildCount() == 1);
        host.click(toMe.getChildAt(0).findViewById(R.id.tvDelete));
        host.await("the record deleted", () -> toMe.getAdapter().getItemCount() == 0);
        assertTrue(AppHost.state().exchanges(Steps.user, false).isEmpty());
        assertEquals(1, AppHost.state().exchanges(other, true).size());
    }

    private RecyclerView visibleList(ExchangeAct records)
    {
        // Idles first so a tab switch has taken effect. It then returns the list of the fragment
        // shown now, skipping null entries, and fails if no tab is visible.
        host.idle();
        for (Fragment f : records.getSupportFragmentManager().getFragments())
        {
            if (f != null && f.isVisible())
            {
                return (RecyclerView) f.getView().findViewById(R.id.listview);
            }
        }
        throw new AssertionError("no tab shown");
    }
}
