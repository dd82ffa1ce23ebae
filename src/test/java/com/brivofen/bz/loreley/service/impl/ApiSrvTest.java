/*
 * Checks ApiSrv against the stub server. One test logs in, starts the app, and waits for a web
 * session key in the "spNameUser" preferences, which the stub state must map back to the same uid.
 * The other sends requests that get non-200 answers as many times as the connection pool holds
 * connections, then shows that a further call still gets an answer.
 */
package com.brivofen.bz.loreley.service.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.brivofen.loreley.act.MainActTest;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.music.loreley.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** ApiSrv keeps a web session for the logged-in user (/system/session) from the moment it starts; its calls keep
 * working after error answers. */
@RunWith(RobolectricTestRunner.class)
public class ApiSrvTest
{
    @Test
    public void keepAliveStoresTheUsersSession()
    {
        // Logged in before AppHost starts, so ApiSrv has a user to hold a session for.
        State.User user = MainActTest.login();
        AppHost host = new AppHost();
        Context app = RuntimeEnvironment.getApplication();
        host.await("the session", () -> PreferenceUtils.getString2(app, "spNameUser", "webSession", null) != null);
        // The stored key must be one the server issued for this user.
        assertEquals(user.uid, AppHost.state().sessionUid(PreferenceUtils.getString2(app, "spNameUser", "webSession", null)));
    }

    @Test
    public void answersOtherThan200LeaveTheConnectionsFree()
    {
        // The replacement server has no /app/availablecheck: it answers 404, here as often as the pool has connections.
        AppHost.server();
        for (int i = 0; i < 3; i++)
        {
            // A 404 answer comes back as null and must not keep its connection.
            assertNull(ApiRequests.channelAvailableCheck("", "", ""));
        }
        // If any of the three earlier connections were still held, this fourth call would have no
        // free connection.
        assertNotNull(ApiRequests.channelIMAddress("", "", ""));
    }
}
