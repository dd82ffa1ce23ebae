// Stand-in for the Baidu location SDK (com.baidu.location.LocationClient), which no package
// registry serves. start() takes the newest last known fix of Android's enabled location
// providers, fills the address fields with Android's Geocoder, and hands one BDLocation to the
// registered listeners on the main thread (province null when nothing was found).
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocationClient
{

    private final Context context;
    // One Geocoder for all lookups (a Robolectric test can reach it to set addresses).
    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    // Copy-on-write so a listener may unregister itself from inside its callback.
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    // Counts starts, so a result from before a stop() is dropped.
    private int run;

    public LocationClient(Context context)
    {
        this.context = context;
        this.geocoder = new Geocoder(context);
    }

    public void setLocOption(LocationClientOption option)
    {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener)
    {
        if (!listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener)
    {
        listeners.remove(listener);
    }

    public boolean isStarted()
    {
        return started;
    }

    // Locates once; does nothing while already started.
    public void start()
    {
        if (started)
        {
            return;
        }
        started = true;
        final int thisRun = ++run;
        final LocationClientOption opt = option;
        // Geocoder may block, so the lookup runs off the main thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                final BDLocation location = locate(opt);
                mainHandler.post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (started && thisRun == run)
                        {
                            for (BDLocationListener listener : listeners)
                            {
                                listener.onReceiveLocation(location);
                            }
                        }
                    }
                });
            }
        }, "LocationClient").start();
    }

    public void stop()
    {
        started = false;
    }

    private BDLocation locate(LocationClientOption opt)
    {
        BDLocation result = new BDLocation();
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try
        {
            for (String provider : manager.getProviders(true))
            {
                if (!opt.openGps && LocationManager.GPS_PROVIDER.equals(provider))
                {
                    continue;
                }
                Location last = manager.getLastKnownLocation(provider);
                if (last != null && (best == null || last.getTime() > best.getTime()))
                {
                    best = last;
                }
            }
        }
        catch (SecurityException e)
        {
            // No location permission: reported as no fix.
        }
        if (best == null)
        {
            return result;
        }
        result.locType = LocationManager.GPS_PROVIDER.equals(best.getProvider()) ? BDLocation.TYPE_GPS_LOCATION : BDLocation.TYPE_NETWORK_LOCATION;
        // These are the provider's raw coordinates, passed on unconverted; the Baidu SDK instead
        // reports its results in a coordinate system chosen on its option, GCJ-02 by default.
        result.latitude = best.getLatitude();
        result.longitude = best.getLongitude();
        result.radius = best.getAccuracy();
        result.hasSpeed = best.hasSpeed();
        result.speed = best.getSpeed();
        if (opt.needDeviceDirect && best.hasBearing())
        {
            result.direction = best.getBearing();
        }
        if ("all".equals(opt.addrType) && Geocoder.isPresent())
        {
            try
            {
                List<Address> addresses = geocoder.getFromLocation(result.latitude, result.longitude, 1);
                if (addresses != null && !addresses.isEmpty())
                {
                    Address address = addresses.get(0);
                    result.province = address.getAdminArea();
                    result.city = address.getLocality();
                    result.district = address.getSubLocality();
                    if (address.getMaxAddressLineIndex() >= 0)
                    {
                        result.addrStr = address.getAddressLine(0);
                    }
                }
            }
            catch (IOException e)
            {
                // Geocoder unavailable: the fix is reported without address fields.
            }
        }
        return result;
    }
}
