/*
 * Routes taps inside an exchange row. The delete button calls ExchangeFragment.deleteExchange.
 * Either photo opens ImgDetailAct for that record with request code 1000, and the fragment answers
 * an OK result by reloading. Which picture each side opens depends on userType.
 */
package com.brivofen.bz.loreley.fragment;

import android.content.Intent;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.act.ImgDetailAct;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

final class ExchangeItemClickListener implements OnItemClickListener {
	
	final ExchangeFragment fragment;
	
	ExchangeItemClickListener(ExchangeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemClick(View view, int position, int childPosition) {
		switch (view.getId()) {
		case R.id.tvDelete:
			//数据删除
			fragment.deleteExchange(position);
			break;
		case R.id.ivPhotoLeft:
			// For userType "1", the left photo opens getPic with flag 2 and no right title, and
			// the right photo opens getExPic with flag 1. Every other userType gets the reverse
			// mapping.
			if (fragment.userType.equals("1")) {
				Intent intent = new Intent(fragment.getActivity(), ImgDetailAct.class);
				intent.putExtra("flag", 2);
				intent.putExtra("showTitleRight", false);
				intent.putExtra("photo", fragment.exchangeList.get(position).getPic());
				// 1000 must match ExchangeFragment.handleActivityResult, which reloads the list
				// from cursor "0" on RESULT_OK.
				fragment.startActivityForResult(intent, 1000);
				((NoTitleFragAct)fragment.getActivity()).finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
			} else {
				Intent intent = new Intent(fragment.getActivity(), ImgDetailAct.class);
				intent.putExtra("flag", 1);
				intent.putExtra("photo", fragment.exchangeList.get(position).getExPic());
				fragment.startActivityForResult(intent, 1000);
				((NoTitleFragAct)fragment.getActivity()).finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
			}
			break;
		case R.id.ivPhotoRight:
			if (fragment.userType.equals("1")) {
				Intent intent = new Intent(fragment.getActivity(), ImgDetailAct.class);
				intent.putExtra("flag", 1);
				intent.putExtra("photo", fragment.exchangeList.get(position).getExPic());
				fragment.startActivityForResult(intent, 1000);
				((NoTitleFragAct)fragment.getActivity()).finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
			} else {
				Intent intent = new Intent(fragment.getActivity(), ImgDetailAct.class);
				intent.putExtra("flag", 2);
				intent.putExtra("showTitleRight", false);
				intent.putExtra("photo", fragment.exchangeList.get(position).getPic());
				fragment.startActivityForResult(intent, 1000);
				((NoTitleFragAct)fragment.getActivity()).finishWithAnimation(NoTitleFragAct.FadeDirection.FADE2LEFT, false);
			}
			break;
		default:
			break;
		}
	}
	
}
