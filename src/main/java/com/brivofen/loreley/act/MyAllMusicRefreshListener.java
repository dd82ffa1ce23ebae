/*
 * Maps the pull gestures on the music list to requests: pulling down reloads from the start,
 * pulling up loads the page after the last item.
 */
package com.brivofen.loreley.act;

import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayout;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayoutDirection;

final class MyAllMusicRefreshListener implements SwipyRefreshLayout.OnRefreshListener {
        final MyAllMusicAct activity;

        MyAllMusicRefreshListener(MyAllMusicAct myAllMusicAct) {
            this.activity = myAllMusicAct;
        }

        @Override
        public final void onRefresh(SwipyRefreshLayoutDirection direction) {
            switch (direction) {
                case TOP: {
                    // Mark "0" with append false asks for the first page and replaces the list.
                    activity.requestMusicList("0", false);
                    break;
                }
                case BOTTOM: {
                    // Load more after the last loaded item
                    String mark = "0";
                    // With an empty list the mark stays "0", so pulling up then asks for the first
                    // page but appends it.
                    if (activity.musicList.size() > 0) {
                        mark = activity.musicList.get(activity.musicList.size() - 1).getMusicId();
                    }
                    activity.requestMusicList(mark, true);
                    break;
                }
            }
            // The spinner is stopped right after the request is issued, not when the reply
            // arrives.
            activity.refreshLayout.setRefreshing(false);
        }

    }
