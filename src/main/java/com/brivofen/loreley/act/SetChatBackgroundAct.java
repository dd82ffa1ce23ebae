/*
 * Lets the user set or reset the chat background for the user id given in the toUid extra. There
 * are three routes. The first picks from local albums through LocalImageDirSelectAct, whose result
 * is forwarded unchanged. The second takes a photo with the camera component, passes it through
 * the rotate-and-crop editor, and returns the output path as outFilePath. The third deletes the
 * JPG saved for that id. A successful route ends with setResult and closing the screen.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;

import java.io.File;

import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.core.activity.ActivityObserver;
import org.lasque.tusdk.core.utils.hardware.CameraHelper;
import org.lasque.tusdk.impl.TuAnimType;
import org.lasque.tusdk.impl.activity.TuFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraFragment;
import org.lasque.tusdk.impl.components.camera.TuCameraOption;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutFragment;
import org.lasque.tusdk.impl.components.edit.TuEditTurnAndCutOption;
import org.lasque.tusdk.modules.components.TuSdkHelperComponent;

public class SetChatBackgroundAct extends NoTitleFragAct implements TuCameraFragment.TuCameraFragmentDelegate, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {
	
	private TextView recoverDefaultBgView;
	public TuSdkHelperComponent helperComponent ;
	private RelativeLayout selectPhotoLayout;
	private RelativeLayout selectCameraLayout;
	private String targetUid;

	private final int requestCodePhoto = 100;
	private final int requestCodeCamera = 101;
	
	/**
	 * Unlike the other screens, this one looks up and wires its views directly in initContent.
	 */
	@Override
	public final void initContent() {
		rootView = getLayoutInflater().inflate(R.layout.lay_act_set_chat_background, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back,
				getResources().getString(R.string.setChatBg), null, true, null, -1);
		targetUid = this.getIntent().getStringExtra("toUid");
		selectPhotoLayout = (RelativeLayout) this
				.findViewById(R.id.rlSelectFromPhoto);
		selectCameraLayout = (RelativeLayout) this
				.findViewById(R.id.rlSelectFromCamera);
		recoverDefaultBgView = (TextView) this.findViewById(R.id.tvRecoverDefBg);
		selectPhotoLayout.setOnClickListener(this);
		selectCameraLayout.setOnClickListener(this);
		recoverDefaultBgView.setOnClickListener(this);
	}
	
	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		this.setResult(resultCode, data);
		if(resultCode == RESULT_OK)
			this.finish();
	}

	@Override
	public final void onCleanup() {
	}
	
	@Override
	public final boolean handleBack() {
		this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}

	@Override
	public void onClick(View v) {
		if(!AppUtils.isClickAllowed())
			return;
		switch (v.getId()) {
		case R.id.llTitleLeft:
			this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			break;
		case R.id.rlSelectFromPhoto:
			Intent selectPhotoIntent = new Intent(this, LocalImageDirSelectAct.class);
			selectPhotoIntent.putExtra("showTitleRight", false);
			selectPhotoIntent.putExtra("isPublish", false);
			selectPhotoIntent.putExtra("showServerPhotos", false);
			this.startActivityForResult(selectPhotoIntent, requestCodePhoto);
			this.finishWithAnimation(FadeDirection.FADE2LEFT, false);
			break;
		case R.id.rlSelectFromCamera:
        	// If the camera check returns true, the tap ends here.
        	if (CameraHelper.showAlertIfNotSupportCamera(this)) return;
        	// The camera saves shots to the album, has every filter feature turned off and
        	// captures on a long press.
        	TuCameraOption option = new TuCameraOption();
        	option.setSaveToAlbum(true);
        	// 滤镜开关
        	option.setEnableFilters(false);
        	option.setShowFilterDefault(false);
        	option.setEnableFilterConfig(false);
        	option.setSaveLastFilter(false);
        	option.setAutoSelectGroupDefaultFilter(false);
        	//滤镜历史记录开关
        	option.setEnableFiltersHistory(false);
        	//在线滤镜开关
        	option.setEnableOnlineFilter(false);
        	//显示滤镜名称
        	option.setDisplayFiltersSubtitles(false);
        	//长按拍摄
        	option.setEnableLongTouchCapture(true);
        	TuCameraFragment fragment = option.fragment();
        	// 设置委托(照片视频拍摄结果回调)
            fragment.setDelegate(this);                  
            // 显示组件    
            if (helperComponent == null)
            	helperComponent = new TuSdkHelperComponent(this);
            // helperComponent is created on the first camera tap and then reused, though the
            // capture callback replaces it with a new one.
            helperComponent.presentModalNavigationActivity(fragment, true);
			break;
		case R.id.tvRecoverDefBg:
			// Only a JPG/JPEG image stored for targetUid is looked up. A missing file still counts
			// as success. Only a failed delete keeps the screen open and shows an error toast.
			File delFile = AppUtils.findImageFile(this, targetUid, AppUtils.ImageFileType.JPG_JPEG);
			if(delFile != null){
				if(AppUtils.deleteFile(delFile.getAbsolutePath())){
					setResult(RESULT_OK);
					finishWithAnimation(FadeDirection.FADE2RIGHT, true);
				}
				else
					showToast(getResources().getString(R.string.fileOperateError));
			}else{
				setResult(RESULT_OK);
				finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			}
			break;
		}
	}

	@Override
	public void onComponentError(TuFragment fragment, TuSdkResult result,
			Error error) {
	}

	@Override
	public void onTuAlbumDemand(TuCameraFragment fragment) {
	}

	@Override
	public void onTuCameraFragmentCaptured(TuCameraFragment fragment,
			TuSdkResult result) {
		// The camera screen is closed first. The captured file is then decoded into a bitmap and
		// handed to the rotate-and-crop editor, which, unlike the camera, has filters turned on.
		fragment.hubDismissRightNow();
		fragment.dismissActivityWithAnim();

		TuEditTurnAndCutOption option = new TuEditTurnAndCutOption();
		option.setEnableFilters(true);
		option.setEnableFiltersHistory(true);
		option.setEnableOnlineFilter(true);
		option.setDisplayFiltersSubtitles(true);
		option.setSaveToAlbum(true);

		TuEditTurnAndCutFragment editFragment = option.fragment();
		editFragment.setImage(BitmapFactory.decodeFile(result.imageSqlInfo.path));
		editFragment.setDelegate(this);
		// These animations are set on the shared ActivityObserver.ins instance rather than on the
		// editor fragment.
		ActivityObserver.ins.setAnimPush(TuAnimType.push);
		ActivityObserver.ins.setAnimPop(TuAnimType.empty);
		ActivityObserver.ins.setAnimDismiss(TuAnimType.empty);
		ActivityObserver.ins.setAnimPresent(TuAnimType.push);
		// 显示组件
		helperComponent = new TuSdkHelperComponent(this);
		helperComponent.pushModalNavigationActivity(editFragment);
	}

	@Override
	public boolean onTuCameraFragmentCapturedAsync(TuCameraFragment fragment,
			TuSdkResult result) {
		return false;
	}

	@Override
	public void onTuEditTurnAndCutFragmentEdited(
			TuEditTurnAndCutFragment fragment, TuSdkResult result) {
		// The editor is dismissed here only when it is not showing a result preview. Either way,
		// the edited file path goes back to the caller as outFilePath.
		if (!fragment.isShowResultPreview()) {
			fragment.hubDismissRightNow();
			fragment.dismissActivityWithAnim();
		}
		Intent intent = new Intent();
		intent.putExtra("outFilePath", result.imageSqlInfo.path);
		this.setResult(RESULT_OK, intent);
		this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
	}

	@Override
	public boolean onTuEditTurnAndCutFragmentEditedAsync(
			TuEditTurnAndCutFragment fragment, TuSdkResult result) {
		return false;
	}

}
