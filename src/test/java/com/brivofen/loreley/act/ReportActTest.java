/*
 * Reports another user's photo. The test seeds an owner and a photo in the stub state, opens the
 * photo from the home list, picks the second entry in the title menu's action sheet and chooses a
 * reason. Clicking two reasons shows that only the last stays selected. The report stored on the
 * server must carry the photo's pid, that reason and the reporter's uid.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.State;

/** Another's photo is reported from its detail with one reason picked from the list. */
@RunWith(RobolectricTestRunner.class)
public class ReportActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void photoIsReportedWithTheLastPickedReason()
    {
        // nanoTime gives the owner's account a fresh name on each run.
        State.User owner = AppHost.state().addUser("owner" + System.nanoTime() + "@example.com", "secret1");
        owner.nickname = "Ada";
        State.Photo theirs = AppHost.state().addPhoto(owner, "Harbour", "sea", false);
        Activity main = Steps.loggedIn(host);
        Activity detail = Steps.homePhotoOpened(host, main, owner.nickname);
        host.click(detail.findViewById(R.id.llTitleRight));
        ListView actions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lvActionSheet);
        // getView builds the sheet's row at index 1, and clicking it opens the report screen.
        host.click(actions.getAdapter().getView(1, null, actions));
        Activity report = host.follow(detail);

        ListView reasons = (ListView) report.findViewById(R.id.listview);
        // All five reasons are awaited before any is clicked.
        host.await("the reasons", () -> reasons.getChildCount() == 5);
        host.click(reasons.getChildAt(0));
        host.click(reasons.getChildAt(2));
        assertEquals(View.GONE, reasons.getChildAt(0).findViewById(R.id.ivSelect).getVisibility());
        assertEquals(View.VISIBLE, reasons.getChildAt(2).findViewById(R.id.ivSelect).getVisibility());
        host.click(report.findViewById(R.id.llTitleRight));
        String done = report.getString(R.string.reportsuccess);
        host.await("the report sent", () -> done.equals(ShadowToast.getTextOfLatestToast()));
        // The latest report is the one just sent; its reason must be the text of the row at index
        // 2.
        State.Report sent = AppHost.state().reports.get(AppHost.state().reports.size() - 1);
        assertEquals(theirs.pid, sent.reportId);
        assertEquals("辱骂或骚扰", sent.reason);
        assertEquals(Steps.user.uid, sent.uid);
    }
}
