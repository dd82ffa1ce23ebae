// Stand-in for the TuSDK image SDK (org.lasque.tusdk.core.struct.TuSdkSize), which no package
// registry serves: a width and height in pixels.
package org.lasque.tusdk.core.struct;

public class TuSdkSize
{
    public int width;
    public int height;

    public TuSdkSize(int width, int height)
    {
        this.width = width;
        this.height = height;
    }
}
