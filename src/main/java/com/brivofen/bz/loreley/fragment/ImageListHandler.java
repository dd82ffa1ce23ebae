/*
 * Applies messages from ImageListFrag, ImageLoadCallback and the player hooks on the handler's
 * thread. Progress messages redraw the selected row. Player messages update playState before
 * redrawing or toggling the row. List messages refresh the empty view, the paging cursor and the
 * adapter. Each case reads and writes the owner's package-private fields, so the owner must have
 * run initView first.
 */
package com.brivofen.bz.loreley.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.brivofen.loreley.act.MainAct;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.data.ImageData;

/**
 * Handles UI messages for {@link ImageListFrag}.
 * 
 * <pre>
 *   CALLS - updateRowPercent
 *           updateRowProgress
 *           togglePlay
 * </pre>
 */
final class ImageListHandler extends Handler {
    
    final ImageListFrag owner;
    
    ImageListHandler(ImageListFrag owner) {
        this.owner = owner;
    }
    
    @Override
    public void handleMessage(final Message msg) {
        switch (msg.what) {
            // File and download progress are handled alike: arg1 is the current amount and arg2
            // the total, always drawn on the selected row.
            case ImageListFrag.msgFileProgress:
                owner.updateRowPercent(msg.arg1, msg.arg2,
                        owner.playState.selectedIndex);
                break;
            case ImageListFrag.msgProgress:
                owner.updateRowPercent(msg.arg1, msg.arg2,
                        owner.playState.selectedIndex);
                break;
            case ImageListFrag.msgPlayStart:
                owner.playState.hasMore = true;
                owner.playState.pageIndex = msg.arg1;
                owner.playState.totalCount = msg.arg2;
                owner.updateRowProgress(owner.playState.selectedIndex);
                break;
            case ImageListFrag.msgPlayEnd:
                //播放结束时进度条完成
                owner.playState.hasMore = false;
                owner.playState.pageIndex = owner.playState.totalCount;
                owner.updateRowProgress(owner.playState.selectedIndex);
                break;
            // Tick, pause and stop each clear the position and call togglePlay on the selected
            // index, which collapses that row and leaves selectedIndex at -2.
            case ImageListFrag.msgTick:
                owner.playState.pageIndex = 0;
                owner.togglePlay(owner.playState.selectedIndex);
                break;
            case ImageListFrag.msgPauseRequest:
                owner.playState.pageIndex = 0;
                owner.togglePlay(owner.playState.selectedIndex);
                break;
            case ImageListFrag.msgStopRequest:
                owner.playState.pageIndex = 0;
                owner.togglePlay(owner.playState.selectedIndex);
                break;
            case ImageListFrag.msgListLoaded:
                // Entries 0 and 1 are null when the error came from a parse failure, because only
                // index 2 is set there; that text is then shown in place of entry 0.
                final String[] listLoadError = (String[]) msg.obj;
                ((NoTitleFragAct) owner.getActivity()).showOneButtonWindow(msg.arg1,
                        listLoadError[0] != null ? listLoadError[0] : listLoadError[2], listLoadError[1]);
                owner.refreshLayout.setRefreshing(false);
                break;
            case ImageListFrag.msgListUpdated:
                // An empty list shows the placeholder image instead of the list.
                if (owner.images.size() == 0) {
                    owner.emptyView.setVisibility(View.VISIBLE);
                    owner.recyclerView.setVisibility(View.GONE);
                } else {
                    owner.emptyView.setVisibility(View.GONE);
                    owner.recyclerView.setVisibility(View.VISIBLE);
                }
                if (owner.images.size() > 0) {
                    ((MainAct) owner.getActivity()).clearActivityBadge();
                    final ImageData lastImage = owner.images
                            .get(owner.images.size() - 1);
                    // The last item's id becomes the cursor for the next bottom pull, and the
                    // first item's id goes to saveLastActivityMaxId.
                    owner.pageCursor = lastImage.getId();
                    ((MainAct) owner.getActivity()).saveLastActivityMaxId(owner.images.get(0).getId());
                }
                // The callback's posted Runnable changed the list before sending this message, so
                // the adapter sees the new items when this notify runs.
                owner.adapter.notifyDataSetChanged();
                owner.refreshLayout.setRefreshing(false);
                break;
            case ImageListFrag.msgActivityUpdate:
                break;
            default:
                break;
        }
    }
}
