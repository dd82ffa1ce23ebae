/*
 * Shows a grid of local images passed in by the launching screen and hands the edited image path
 * back when an image component reports completion. initContent reads the intent extras, builds the
 * ImageAdapter and attaches the click listener only when an image list was supplied. When the
 * component finishes, onComponentFinished either opens PublishAct for a result or returns the path
 * to the caller directly. handleActivityResult forwards whatever PublishAct returns as this
 * screen's own result.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.imgutl.imgloader2.ImageItem;
import com.brivofen.loreley.imgutl.imgloader2.ImageLoader2;
import com.brivofen.loreley.utils.AppUtils;

import java.util.ArrayList;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.modules.components.TuSdkComponent;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class LocalImageSelectedAct extends NoTitleFragAct implements TuSdkComponent.TuSdkComponentDelegate {

	private GridView gridView;
	public TuSdkHelperComponent helperComponent;
	ArrayList<ImageItem> imageItems;
	/**
	 * Serves as the default for the "isPublish" extra, so a missing extra keeps the non-publish
	 * path.
	 */
	private boolean publish = false;
	private boolean needCut;
	private boolean changed = false;
	/**
	 * Used both to launch PublishAct and to recognise its reply in handleActivityResult.
	 */
	private final int requestCode = 100;
	private String titleCenter;

	@Override
	public final void initContent() {
		publish = getIntent().getBooleanExtra("isPublish", publish);
		changed = getIntent().getBooleanExtra("ischange", false);
		imageItems = getIntent().getParcelableArrayListExtra("imageItems");
		needCut = getIntent().getBooleanExtra("isNeedCut", false);
		titleCenter = getIntent().getStringExtra("titleCenter");
		setContentView(R.layout.lay_act_local_image_select);
		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back, titleCenter, null, false, null, -1);
		gridView = (GridView) findViewById(R.id.gridView);
		// getCount reads imageItems.size() directly, so the adapter is only created when the
		// "imageItems" extra is present. Without the list the grid stays empty and has no click
		// listener.
		if (imageItems != null) {
			adapter = new ImageAdapter();
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(new LocalImageSelectedItemClickListener(this));
		}
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// The result is copied before the check, so even a cancelled or differently coded reply
		// becomes this activity's result.
		setResult(resultCode, data);
		// This activity finishes only when PublishAct, launched with code 100, returns RESULT_OK;
		// for example, RESULT_CANCELED leaves the screen open.
		if (requestCode == this.requestCode && resultCode == RESULT_OK) {
			finish();
		}
	}

	@Override
	public final void onCleanup() {

	}


	@Override
	public final boolean handleBack() {
		finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}

	/**
	 * Assigned in initContent only when imageItems is non-null.
	 */
	private LocalImageSelectedAct.ImageAdapter adapter;

	final class ImageAdapter extends BaseAdapter {
		private ImageLoader2 imageLoader;
		ImageLoader2.LoadCallback loadListener;

		public ImageAdapter() {
			loadListener = new LocalImageSelectedImageCallback(this);
			// The Handler is created on the thread that builds the adapter, and every cell shares
			// this one loader.
			imageLoader = new ImageLoader2(new Handler());
		}

		@Override
		public final int getCount() {
			return imageItems.size();
		}

		@Override
		public final Object getItem(int position) {
			return null;
		}

		@Override
		public final long getItemId(int position) {
			return 0;
		}

		@Override
		public final View getView(int position, View convertView, ViewGroup parent) {
			LocalImageSelectedAct.ImageAdapter.ViewHolder holder;
			// Recycled cells reuse their ViewHolder from the tag, so the inflate and lookup only
			// happen for new rows.
			if (convertView == null) {
				holder = new LocalImageSelectedAct.ImageAdapter.ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.lay_item_local_image_select_base, null);
				holder.imageView = (ImageView) convertView.findViewById(R.id.ivItemLocalImageSelectBase);
				convertView.setTag(holder);
			} else {
				holder = (LocalImageSelectedAct.ImageAdapter.ViewHolder) convertView.getTag();
			}

			// The ImageView is tagged with the full image path before loading starts, which
			// records which item a recycled cell now shows.
			holder.imageView.setTag(imageItems.get(position).imagePath);
			// Both the thumbnail path and the full path go to the loader together with the shared
			// callback.
			imageLoader.display(holder.imageView, imageItems.get(position).thumbnailPath,
					imageItems.get(position).imagePath, loadListener);
			return convertView;
		}

		final class ViewHolder {
			ImageView imageView;
		}
	}


	@Override
	public void onClick(View v) {
		// Clicks that AppUtils rejects are dropped before any button is handled.
		if (!AppUtils.isClickAllowed()) {
			return;
		}
		switch (v.getId()) {
		case R.id.llTitleLeft:
			finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void onComponentFinished(TuSdkResult tuSdkResult, Error error, TuFragment tuF) {
		if (publish) {
			Intent intent = new Intent(this, PublishAct.class);
			// The edited image's path is passed on as "outFilePath" in both branches.
			intent.putExtra("outFilePath", tuSdkResult.imageSqlInfo.path);
			intent.putExtra("ischange", changed);
			// PublishAct is started for a result with code 100, and this screen then runs its
			// finish animation with false as the flag, unlike the true passed on the other path.
			startActivityForResult(intent, requestCode);
			finishWithAnimation(FadeDirection.FADE2LEFT, false);
		} else {
			Intent intent = new Intent();
			intent.putExtra("outFilePath", tuSdkResult.imageSqlInfo.path);
			setResult(RESULT_OK, intent);
			finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		}

	}
}
