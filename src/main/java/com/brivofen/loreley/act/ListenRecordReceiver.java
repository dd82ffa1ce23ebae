/*
 * Reacts to media player broadcasts for the listen screen. Progress and stop events pass the
 * player state to updateProgress. An error switches the toggle to statePaused. The other events
 * only run MediaPlayerReceiver's own handling. onPrepared and onCompleted are plain methods
 * without @Override.
 */
package com.brivofen.loreley.act;

import com.brivofen.loreley.data.PlayerState;
import com.brivofen.bz.loreley.service.impl.MediaPlayerReceiver;

final class ListenRecordReceiver extends MediaPlayerReceiver
{
    final ListenRecordAct listenRecordAct;

    ListenRecordReceiver(ListenRecordAct listenrecordactivity)
    {
        listenRecordAct = listenrecordactivity;
    }

    // No prepared broadcast exists in MediaPlayerReceiver, so nothing calls this.
    public final void onPrepared(PlayerState playerState)
    {
    }

    @Override
    public final void onError(PlayerState playerState, String error)
    {
        // The base handling runs first, then the screen's toggle is set to its paused state.
        super.onError(playerState, error);
        if (playerState.equals(playerState))
        {
            listenRecordAct.togglePlayback(listenRecordAct.statePaused);
        }
    }

    @Override
    public final void onStarted(PlayerState playerState)
    {
        super.onStarted(playerState);
    }

    @Override
    public final void onPaused(PlayerState playerState)
    {
        super.onPaused(playerState);
    }

    @Override
    public final void onProgress(PlayerState playerState)
    {
        super.onProgress(playerState);
        // Every progress broadcast refreshes the screen with the state it carries.
        listenRecordAct.updateProgress(playerState);
    }

    // No completion broadcast exists; updateProgress detects the end of playback itself.
    public final void onCompleted(PlayerState playerState)
    {
        if (playerState.equals(playerState))
        {
            // Progress is refreshed before the toggle is switched, so the last position is drawn
            // before the screen pauses.
            listenRecordAct.updateProgress(playerState);
            listenRecordAct.togglePlayback(listenRecordAct.statePaused);
        }
    }

    @Override
    public final void onStopped(PlayerState playerState)
    {
        // A stop refreshes progress but leaves the toggle as it is.
        super.onStopped(playerState);
        if (playerState.equals(playerState))
        {
            listenRecordAct.updateProgress(playerState);
        }
    }

    @Override
    public final void onLoading(PlayerState playerState)
    {
        // This override, like onStarted, onPaused, onSeeked and onReset, only delegates to
        // MediaPlayerReceiver.
        super.onLoading(playerState);
    }

    @Override
    public final void onSeeked(PlayerState playerState)
    {
        super.onSeeked(playerState);
    }

    @Override
    public final void onReset(PlayerState playerState)
    {
        super.onReset(playerState);
    }
}
