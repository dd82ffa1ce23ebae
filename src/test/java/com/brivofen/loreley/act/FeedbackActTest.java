/*
 * Drives a logged-in user from the Mine tab's settings to the feedback screen. Text of blanks only
 * must leave the send button disabled. Real text is sent trimmed, acknowledged by a toast, and
 * stored once on the stub server under the user's uid.
 */
package com.brivofen.loreley.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.brivofen.music.loreley.AppHost;
import com.brivofen.music.loreley.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Feedback from the settings reaches the server; blank text cannot be sent. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActTest
{
    private final AppHost host = new AppHost();

    @Test
    public void sendsTheFeedback()
    {
        MineEntry entry = new MineEntry(host);
        SettingAct setting = entry.openSettings();
        host.click(setting.findViewById(R.id.rlFeedback));
        Activity feedback = host.follow(setting);
        assertTrue(feedback instanceof FeedbackAct);
        // Waiting until the send button has a click listener means the form has finished setting
        // up before any text is typed.
        host.await("the form", () -> feedback.findViewById(R.id.tvComplete).hasOnClickListeners());

        EditText text = (EditText) feedback.findViewById(R.id.etFeedback);
        text.setText("   ");
        assertFalse(feedback.findViewById(R.id.tvComplete).isEnabled());
        // The text carries leading and trailing blanks, so the trimmed form must be what the
        // server stores.
        text.setText("  Please add a dark theme  ");
        host.click(feedback.findViewById(R.id.tvComplete));
        String sent = feedback.getString(R.string.sendSuccess);
        host.await("the feedback sent", () -> sent.equals(ShadowToast.getTextOfLatestToast()));
        // A count of exactly one shows that the trimmed text was stored and that a single click
        // sent it only once.
        assertEquals(1, AppHost.state().feedbacks.stream().filter(f -> f.uid.equals(entry.user.uid)
                && f.reason.equals("Please add a dark theme")).count());
        // Sending leaves the feedback screen open rather than finishing it.
        assertFalse(feedback.isFinishing());
    }
}
