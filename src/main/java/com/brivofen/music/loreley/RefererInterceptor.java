/*
 * Rewrites each outgoing OkHttp request so it carries a Referer header built by
 * LoreleyApp.getBaseUrl at the moment of the request, then lets the chain send it.
 */
package com.brivofen.music.loreley;

import android.content.pm.PackageManager;

import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;

final class RefererInterceptor
    implements Interceptor
{

    RefererInterceptor(LoreleyApp app)
    {
        this.app = app;
    }

    @Override
    public final Response intercept(Interceptor.Chain chain)
        throws IOException
    {
        Request request = null;
        try
        {
            // header() replaces any Referer already present instead of adding a second one.
            request = chain.request().newBuilder().header("Referer", app.getBaseUrl()).build();
        }
        catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }
        return chain.proceed(request);
    }

    final LoreleyApp app;
}
