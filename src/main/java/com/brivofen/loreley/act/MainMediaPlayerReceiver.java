/*
 * Relays media player events from the MediaPlayerReceiver base class to one of MainAct's three
 * fragments. Each event handler calls its super method first. It then compares ps.getVideoUrl()
 * with "HomeFrag", "MineFrag" and "ActivityFrag" in that order and calls only the first fragment
 * that matches and is non-null. A value that matches none, or a matching fragment that is null,
 * reaches no fragment at all. Example: an "ActivityFrag" state while imageListFragment is null is
 * dropped even if homeFragment exists.
 */
package com.brivofen.loreley.act;

import android.content.Context;
import android.content.Intent;

import com.brivofen.loreley.data.PlayerState;
import com.brivofen.bz.loreley.service.impl.MediaPlayerReceiver;

final class MainMediaPlayerReceiver extends MediaPlayerReceiver {
    final MainAct activity;

    MainMediaPlayerReceiver(final MainAct activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Adds nothing to the base behaviour; the fragment routing lives in the event overrides
        // below.
        super.onReceive(context, intent);
    }

    @Override
    public void onReset(final PlayerState ps) {
        super.onReset(ps);
        // Reset reaches noop on Home, onDownloadStart on Mine and reset on the activity list. None
        // of the three receives the player state.
        if (activity.homeFragment != null && "HomeFrag".equals(ps.getVideoUrl())) {
            activity.homeFragment.noop();
        } else if (activity.mineFragment != null && "MineFrag".equals(ps.getVideoUrl())) {
            activity.mineFragment.onDownloadStart();
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(ps.getVideoUrl())) {
            activity.imageListFragment.reset();
        }
    }

    @Override
    public void onError(final PlayerState ps, final String file) {
        super.onError(ps, file);
        // The file argument goes only to super; the fragments get the player state alone, and Mine
        // not even that.
        if (activity.homeFragment != null && "HomeFrag".equals(ps.getVideoUrl())) {
            activity.homeFragment.onEventStop(ps);
        } else if (activity.mineFragment != null && "MineFrag".equals(ps.getVideoUrl())) {
            activity.mineFragment.resumePlayback();
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(ps.getVideoUrl())) {
            activity.imageListFragment.onPlayStopped(ps);
        }
    }

    @Override
    public void onPlaying(final PlayerState ps) {
        super.onPlaying(ps);
        // The target methods differ per fragment and are not named after the event; here onPlaying
        // reaches onEventImageChanged, onPlayStart and onProgressUpdate.
        if (activity.homeFragment != null && "HomeFrag".equals(ps.getVideoUrl())) {
            activity.homeFragment.onEventImageChanged(ps);
        } else if (activity.mineFragment != null && "MineFrag".equals(ps.getVideoUrl())) {
            activity.mineFragment.onPlayStart(ps);
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(ps.getVideoUrl())) {

            activity.imageListFragment.onProgressUpdate(ps);
        }
    }

    @Override
    public void onPaused(final PlayerState ps) {
        super.onPaused(ps);
        // Pause reaches doNothing on Home, onDownloadFinish on Mine and suspend on the activity
        // list. None of the three receives the state.
        if (activity.homeFragment != null && "HomeFrag".equals(ps.getVideoUrl())) {
            activity.homeFragment.doNothing();
        } else if (activity.mineFragment != null && "MineFrag".equals(ps.getVideoUrl())) {
            activity.mineFragment.onDownloadFinish();
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(ps.getVideoUrl())) {
            activity.imageListFragment.suspend();
        }
    }

    @Override
    public void onResumed(final PlayerState ps) {
        super.onResumed(ps);
        // Resume reaches ignore on Home, onDownloadFail on Mine and restore on the activity list,
        // again with no state passed.
        if (activity.homeFragment != null && "HomeFrag".equals(ps.getVideoUrl())) {
            activity.homeFragment.ignore();
        } else if (activity.mineFragment != null && "MineFrag".equals(ps.getVideoUrl())) {
            activity.mineFragment.onDownloadFail();
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(ps.getVideoUrl())) {
            activity.imageListFragment.restore();
        }
    }

    @Override
    public void onStarted(final PlayerState ps) {
        super.onStarted(ps);
        // Start reaches onEventSeekProgress, onPlayProgress and onPlayFinished, each given the
        // state. A change to what "started" means for one fragment belongs in its branch here.
        if (activity.homeFragment != null && "HomeFrag".equals(ps.getVideoUrl())) {
            activity.homeFragment.onEventSeekProgress(ps);
        } else if (activity.mineFragment != null && "MineFrag".equals(ps.getVideoUrl())) {
            activity.mineFragment.onPlayProgress(ps);
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(ps.getVideoUrl())) {
            activity.imageListFragment.onPlayFinished(ps);
        }
    }

    @Override
    public void onProgress(final PlayerState ps) {
        super.onProgress(ps);
        // Progress reaches onEventPlayStart, onPlayUpdate and onPlayStarted, each with the state.
        if (activity.homeFragment != null && "HomeFrag".equals(ps.getVideoUrl())) {
            activity.homeFragment.onEventPlayStart(ps);
        } else if (activity.mineFragment != null && "MineFrag".equals(ps.getVideoUrl())) {
            activity.mineFragment.onPlayUpdate(ps);
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(ps.getVideoUrl())) {
            activity.imageListFragment.onPlayStarted(ps);
        }
    }

    @Override
    public void onSeeked(final PlayerState ps) {
        super.onSeeked(ps);
        // Seek reaches skip, onPlayStop and prepare, none with the state.
        if (activity.homeFragment != null && "HomeFrag".equals(ps.getVideoUrl())) {
            activity.homeFragment.skip();
        } else if (activity.mineFragment != null && "MineFrag".equals(ps.getVideoUrl())) {
            activity.mineFragment.onPlayStop();
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(ps.getVideoUrl())) {
            activity.imageListFragment.prepare();
        }
    }

    @Override
    public void onStopped(final PlayerState ps) {
        super.onStopped(ps);
        // Stop reaches onEventPlayEnd on Home. Mine and the activity list share the same method
        // name, onPlayPaused, each given the state.
        if (activity.homeFragment != null && "HomeFrag".equals(ps.getVideoUrl())) {
            activity.homeFragment.onEventPlayEnd(ps);
        } else if (activity.mineFragment != null && "MineFrag".equals(ps.getVideoUrl())) {
            activity.mineFragment.onPlayPaused(ps);
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(ps.getVideoUrl())) {
            activity.imageListFragment.onPlayPaused(ps);
        }
    }

    @Override
    public void onLoading(final PlayerState ps) {
        super.onLoading(ps);
        // onLoading reaches onEventPause, onPlayError and onPlayResumed. Only Mine gets a call
        // without the player state.
        if (activity.homeFragment != null && "HomeFrag".equals(ps.getVideoUrl())) {
            activity.homeFragment.onEventPause(ps);
        } else if (activity.mineFragment != null && "MineFrag".equals(ps.getVideoUrl())) {
            activity.mineFragment.onPlayError();
        } else if (activity.imageListFragment != null && "ActivityFrag".equals(ps.getVideoUrl())) {
            activity.imageListFragment.onPlayResumed(ps);
        }
    }
}
