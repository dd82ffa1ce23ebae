/*
 * Adapts the location SDK's callback into an abstract hook: onReceiveLocation formats the fix's
 * type, address, coordinates, province and city into a string, calls AppUtils.log, then hands the
 * same location to the subclass's onLocationReceived.
 */
package com.brivofen.music.loreley;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.brivofen.loreley.utils.AppUtils;

public abstract class BaseLocationListener
    implements BDLocationListener
{

    public BaseLocationListener()
    {
    }

    /**
     * Subclasses act on each fix here; it runs after the logging step.
     */
    public abstract void onLocationReceived(BDLocation location);

    @Override
    public void onReceiveLocation(BDLocation location)
    {
        // The description is built but not passed on
        String message = (new StringBuilder("type--")).append(location.getLocType()).append("  getAddrStr----").append(location.getAddrStr()).append("   getLatitude----").append(location.getLatitude()).append("  getLongitude----").append(location.getLongitude()).append("   getProvince---").append(location.getProvince()).append("   getCity---").append(location.getCity()).toString();
        AppUtils.log();
        onLocationReceived(location);
    }
}
