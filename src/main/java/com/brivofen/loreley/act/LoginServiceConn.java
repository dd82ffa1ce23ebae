/*
 * Connects the login screen to the HTTP service. On connect it stores the service API and then
 * builds the views; on disconnect it clears the reference.
 */
package com.brivofen.loreley.act;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.brivofen.bz.loreley.imgservice.HttpService;

final class LoginServiceConn
    implements ServiceConnection
{
    final LoginPhoneOrEmailAct loginPhoneOrEmailAct;

    LoginServiceConn(LoginPhoneOrEmailAct loginphoneoremailact)
    {
        loginPhoneOrEmailAct = loginphoneoremailact;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        // The binder must be an HttpService.ServiceHolder. initViews runs only after serviceApi
        // is set.
        loginPhoneOrEmailAct.serviceApi = ((HttpService.ServiceHolder)ibinder).getService();
        loginPhoneOrEmailAct.initViews();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // serviceApi stays null until the service connects again.
        loginPhoneOrEmailAct.serviceApi = null;
    }
}
