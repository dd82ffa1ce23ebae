/*
 * Completes the fade-out of a row's progress area started by togglePlay. When the animation ends,
 * it clears the fragment's hasMore flag, hides the holder's progress area and notifies the adapter
 * about the row at position. Start and repeat do nothing.
 */
package com.brivofen.bz.loreley.fragment;

import android.view.View;
import android.view.animation.Animation;

import com.brivofen.bz.loreley.adapter.VoiceListAdapter.VoiceViewHolder;

final class PlayAnimationListener implements Animation.AnimationListener {
	final MineFragment fragment;
	private final VoiceViewHolder holder;
	private final int             position;
	PlayAnimationListener(MineFragment mineFragment, VoiceViewHolder voiceViewHolder, int position) {
		this.fragment = mineFragment;
		this.holder = voiceViewHolder; this.position = position;
	}
	@Override
	public void onAnimationStart(Animation animation)  {  } 
	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.mineState.hasMore = false;
		holder.progressParent.setVisibility(View.GONE);
		fragment.adapter.notifyItemInserted(position);
		fragment.adapter.notifyItemRemoved(position);
	}
	@Override
	public void onAnimationRepeat(Animation animation)  {   }
}
