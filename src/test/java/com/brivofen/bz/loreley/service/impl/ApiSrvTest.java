package com.brivofen.bz.loreley.service.impl;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.brivofen.loreley.act.MainActTest;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.music.loreley.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** J27: ApiSrv keeps a web session for the logged-in user (/system/session) from the moment it starts. */
@RunWith(RobolectricTestRunner.class)
public class ApiSrvTest
{
    @Test
    public void keepAliveStoresTheUsersSession()
    {
        State.User user = MainActTest.login();
        AppHost host = new AppHost();
        Context app = RuntimeEnvironment.getApplication();
        host.await("the session", () -> PreferenceUtils.getString2(app, "spNameUser", "webSession", null) != null);
        assertEquals(user.uid, AppHost.state().sessionUid(PreferenceUtils.getString2(app, "spNameUser", "webSession", null)));
    }
}
