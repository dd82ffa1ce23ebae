// Stand-in for the Baidu location SDK (com.baidu.location.LocationClientOption), which no package
// registry serves. Holds the settings LocationClient reads.
package com.baidu.location;

public class LocationClientOption
{

    boolean openGps;
    boolean needDeviceDirect;
    int timeOut;
    String addrType;

    public LocationClientOption()
    {
    }

    // true lets the GPS provider's fix be used.
    public void setOpenGps(boolean openGps)
    {
        this.openGps = openGps;
    }

    // true fills the direction from the fix's bearing.
    public void setNeedDeviceDirect(boolean needDeviceDirect)
    {
        this.needDeviceDirect = needDeviceDirect;
    }

    // Kept only: the stand-in reads last known fixes, which need no waiting.
    public void setTimeOut(int timeOut)
    {
        this.timeOut = timeOut;
    }

    // "all" fills the address fields (province, city, district, address text).
    public void setAddrType(String addrType)
    {
        this.addrType = addrType;
    }
}
