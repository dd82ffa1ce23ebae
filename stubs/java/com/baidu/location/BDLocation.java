// Stand-in for the Baidu location SDK (com.baidu.location.BDLocation), which no package registry
// serves. One location result, filled by LocationClient from Android's LocationManager and Geocoder.
package com.baidu.location;

public class BDLocation
{

    // Baidu's result codes: 61 GPS fix, 161 network fix, 62 no fix.
    static final int TYPE_GPS_LOCATION = 61;
    static final int TYPE_NETWORK_LOCATION = 161;
    static final int TYPE_CRITERIA_EXCEPTION = 62;

    int locType = TYPE_CRITERIA_EXCEPTION;
    double latitude;
    double longitude;
    float radius;
    boolean hasSpeed;
    float speed;
    float direction;
    String addrStr;
    String province;
    String city;
    String district;

    public int getLocType()
    {
        return locType;
    }

    public double getLatitude()
    {
        return latitude;
    }

    public double getLongitude()
    {
        return longitude;
    }

    // Accuracy in metres.
    public float getRadius()
    {
        return radius;
    }

    public boolean hasSpeed()
    {
        return hasSpeed;
    }

    // Metres per second.
    public float getSpeed()
    {
        return speed;
    }

    // Degrees from north.
    public float getDirection()
    {
        return direction;
    }

    public String getAddrStr()
    {
        return addrStr;
    }

    // null when no fix or no address was found.
    public String getProvince()
    {
        return province;
    }

    public String getCity()
    {
        return city;
    }

    public String getDistrict()
    {
        return district;
    }
}
