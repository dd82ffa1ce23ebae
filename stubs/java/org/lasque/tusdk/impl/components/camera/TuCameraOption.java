// Stand-in for the TuSDK image SDK (org.lasque.tusdk.impl.components.camera.TuCameraOption), which
// no package registry serves. The stand-in camera is Android's own, so only saveToAlbum has an
// effect; the filter and touch settings are kept and otherwise ignored.
package org.lasque.tusdk.impl.components.camera;

public class TuCameraOption
{
    private boolean saveToAlbum;
    private boolean enableFilters;
    private boolean showFilterDefault;
    private boolean enableFilterConfig;
    private boolean saveLastFilter;
    private boolean autoSelectGroupDefaultFilter;
    private boolean enableFiltersHistory;
    private boolean enableOnlineFilter;
    private boolean displayFiltersSubtitles;
    private boolean enableLongTouchCapture;

    public void setSaveToAlbum(boolean value)
    {
        saveToAlbum = value;
    }

    public void setEnableFilters(boolean value)
    {
        enableFilters = value;
    }

    public void setShowFilterDefault(boolean value)
    {
        showFilterDefault = value;
    }

    public void setEnableFilterConfig(boolean value)
    {
        enableFilterConfig = value;
    }

    public void setSaveLastFilter(boolean value)
    {
        saveLastFilter = value;
    }

    public void setAutoSelectGroupDefaultFilter(boolean value)
    {
        autoSelectGroupDefaultFilter = value;
    }

    public void setEnableFiltersHistory(boolean value)
    {
        enableFiltersHistory = value;
    }

    public void setEnableOnlineFilter(boolean value)
    {
        enableOnlineFilter = value;
    }

    public void setDisplayFiltersSubtitles(boolean value)
    {
        displayFiltersSubtitles = value;
    }

    public void setEnableLongTouchCapture(boolean value)
    {
        enableLongTouchCapture = value;
    }

    /** A new camera component with these options. */
    public TuCameraFragment fragment()
    {
        TuCameraFragment fragment = new TuCameraFragment();
        fragment.saveToAlbum = saveToAlbum;
        return fragment;
    }
}
