/*
 * Lets the user pick one image from a server-side list shown in a grid, with paging driven by pull
 * gestures at either end. images and selectedFlags are parallel lists shared with ServiceAdapter,
 * so index i of each describes the same picture. loadImages requests a page at pageCursor, and
 * ImageSelectTaskCallback handles the reply. Confirming returns the pid of the first selected
 * image as the result.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayout;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayoutDirection;
import com.brivofen.bz.loreley.adapter.ServiceAdapter;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.data.ImageData;

import java.util.ArrayList;
import java.util.List;

public class ServiceImageSelectAct extends NoTitleFragAct implements SwipyRefreshLayout.OnRefreshListener{

	SwipyRefreshLayout refreshLayout;
	private GridView gridView;
	View emptyView;
	ServiceAdapter imageAdapter;
	List<ImageData> images;
	List<Boolean> selectedFlags;
	/**
	 * Cursor for the next page request. It starts at "0" and is set back to "0" on a pull from the
	 * top.
	 */
	String pageCursor = "0";

	private final int requestCodeOk = 100;
	private final int requestCodeCancel = 101;
	private final int requestCodeExtra = 102;
	private final int requestCodeExtraAlt = 103;
	
	public ServiceImageSelectAct() {
		this.apiConnection = new ImageSelectServiceConnection(this);
		this.handler = new ImageSelectHandler(this);
	}
	
	@Override
	public final void initContent() {
		rootView = getLayoutInflater().inflate(R.layout.lay_act_service_image_select, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back,
				getResources().getString(R.string.selectPhotoFromService), null, true,
				getResources().getString(R.string.exchange), -1);
		bindApiService();
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}

	/**
	 * With isRefresh, both shared lists are emptied in place, so the adapter's references stay
	 * valid. Without it the lists are kept and the next page is requested at the current cursor.
	 */
	public final void loadImages(boolean isRefresh) {
		if(isRefresh){
			images.clear();
			this.selectedFlags.clear();
		}
		showLoading(false);
		this.serviceApi.discoverGetLists("1", pageCursor, new ImageSelectTaskCallback(this));
	}

	@Override
	public final void onCleanup() {
	}

	@Override
	public final boolean handleBack() {
		finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}

	public final void initViews() {
		images = new ArrayList<ImageData>();
		selectedFlags = new ArrayList<Boolean>();

		emptyView = this.findViewById(R.id.ivEmpty);
		imageAdapter = new ServiceAdapter(images, this.getLayoutInflater(),
				selectedFlags);
		refreshLayout = (SwipyRefreshLayout) findViewById(R.id.swipe_layout);
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
		gridView = (GridView) findViewById(R.id.GridView);
		gridView.setAdapter(imageAdapter);
		refreshLayout.setOnRefreshListener(this);
		gridView.setOnItemClickListener(new ImageSelectItemClickListener(this));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llTitleLeft:
			finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			break;
		case R.id.llTitleRight:
			// Only the first selected image is returned, because the inner break stops the loop
			// after it. If nothing is selected, no result is set and the screen stays open.
			for(int i = 0; i < selectedFlags.size(); i ++){
				if(selectedFlags.get(i)){
					Intent intent = new Intent();
					intent.putExtra("pid", images.get(i).getPid());
					this.setResult(RESULT_OK, intent);
					finishWithAnimation(FadeDirection.FADE2RIGHT, true);
					break;
				}
			}
			
			break;
		}
	}

	@Override
	public void onRefresh(SwipyRefreshLayoutDirection direction) {
		// A pull from the top resets the cursor and clears the lists, and a pull from the bottom
		// loads more. Any other direction is ignored.
		switch (direction) {
		case TOP:
			pageCursor = "0";
			this.loadImages(true);
			break;
		case BOTTOM:
			loadImages(false);
			break;
		default:
			break;
		}
	}
}
