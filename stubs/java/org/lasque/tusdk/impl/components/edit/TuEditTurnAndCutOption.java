// Stand-in for the TuSDK image SDK (org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption),
// which no package registry serves. saveToAlbum and the cut size take effect; the filter settings
// are kept and otherwise ignored (the stand-in editor has no filters).
package org.lasque.tusdk.impl.components.edit;

import org.lasque.tusdk.core.struct.TuSdkSize;

public class TuEditTurnAndCutOption
{
    private boolean enableFilters;
    private boolean enableFiltersHistory;
    private boolean enableOnlineFilter;
    private boolean displayFiltersSubtitles;
    private boolean saveToAlbum;
    private TuSdkSize cutSize;

    public void setEnableFilters(boolean value)
    {
        enableFilters = value;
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

    public void setSaveToAlbum(boolean value)
    {
        saveToAlbum = value;
    }

    /** The size of the result, cut from the middle of the image; none keeps the whole image. */
    public void setCutSize(TuSdkSize size)
    {
        cutSize = size;
    }

    /** A new editor with these options. */
    public TuEditTurnAndCutFragment fragment()
    {
        TuEditTurnAndCutFragment fragment = new TuEditTurnAndCutFragment();
        fragment.saveToAlbum = saveToAlbum;
        fragment.cutSize = cutSize;
        return fragment;
    }
}
