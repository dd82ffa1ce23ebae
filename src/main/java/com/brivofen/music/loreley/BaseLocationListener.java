package com.brivofen.music.loreley;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.brivofen.loreley.utils.AppUtils;

/**
 * Subclasses receive each fix through onLocationReceived after onReceiveLocation has logged it.
 */
public abstract class BaseLocationListener
    implements BDLocationListener
{

    public BaseLocationListener()
    {
    }

    /**
     * Gets the same object passed to onReceiveLocation.
     */
    public abstract void onLocationReceived(BDLocation bdlocation);

    @Override
    public void onReceiveLocation(BDLocation bdlocation)
    {
        // The description is built but not passed on
        String message = (new StringBuilder("type--")).append(bdlocation.getLocType()).append("  getAddrStr----").append(bdlocation.getAddrStr()).append("   getLatitude----").append(bdlocation.getLatitude()).append("  getLongitude----").append(bdlocation.getLongitude()).append("   getProvince---").append(bdlocation.getProvince()).append("   getCity---").append(bdlocation.getCity()).toString();
        AppUtils.log();
        onLocationReceived(bdlocation);
    }
}
