/*
 * Checks that ImSrv connects when started and reconnects after a network change. The test logs in,
 * starts the service by its action, and waits until the stub IM server sees the user online and
 * the service's imClient is open. It then drops the connection, confirms the server saw the user
 * leave, and sends a connectivity broadcast that must bring the user back online.
 */
package com.brivofen.bz.loreley.service.impl;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.brivofen.loreley.act.MainActTest;
import com.brivofen.music.loreley.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.State;

/** ImSrv connects when started and connects again when the network comes back after a loss. */
@RunWith(RobolectricTestRunner.class)
public class ImSrvTest
{
    @Test
    public void imReconnectsWhenTheNetworkReturns()
    {
        State.User user = MainActTest.login();
        // Brings up the stub IM server before the service tries to connect.
        AppHost.im();
        AppHost host = new AppHost();
        ImSrv im = host.service(ImSrv.class);
        RuntimeEnvironment.getApplication().startService(new Intent("com.brivofen.bz.loreley.isrv.iml.ImSrv.ACTION"));
        // Both ends must agree: the server sees the user online and the client socket is open.
        host.await("the IM connection", () -> AppHost.im().isOnline(user.uid) && im.imClient != null && im.imClient.isOpen());

        im.disconnect();
        // Waits for the server to notice the drop, so the later online check cannot pass on the
        // old connection.
        host.await("the connection lost", () -> !AppHost.im().isOnline(user.uid));
        // This broadcast alone must trigger the reconnect; no service call is made.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.await("the IM connection again", () -> AppHost.im().isOnline(user.uid));
    }
}
