// Stand-in for the Baidu location SDK (com.baidu.location.BDLocationListener), which no package
// registry serves. LocationClient calls it on the main thread with each result.
package com.baidu.location;

public interface BDLocationListener
{

    void onReceiveLocation(BDLocation location);
}
