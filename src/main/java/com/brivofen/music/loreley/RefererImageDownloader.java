/*
 * Adds one request header to every connection the base downloader opens. The header's name and
 * value live in static fields, so every instance sends the same pair.
 */
package com.brivofen.music.loreley;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Universal Image Loader downloader that sends the referer set by setRefererHeader with every
 * image request.
 */
final class RefererImageDownloader extends BaseImageDownloader
{

    private static volatile String refererName;
    private static volatile String refererValue;

    RefererImageDownloader(Context context)
    {
        super(context);
    }

    static void setReferer(String name, String value)
    {
        // The value is written before the name, so a reader that sees the new volatile name also
        // sees at least the value written with it.
        refererValue = value;
        refererName = name;
    }

    @Override
    protected HttpURLConnection createConnection(String url, Object extra)
        throws IOException
    {
        HttpURLConnection connection = super.createConnection(url, extra);
        // Until setReferer is called, requests go out without the header.
        String name = refererName;
        if (name != null)
        {
            // The name and value are read separately, so a setReferer call running at the same
            // moment can pair the old name with a newer value.
            connection.setRequestProperty(name, refererValue);
        }
        return connection;
    }
}
