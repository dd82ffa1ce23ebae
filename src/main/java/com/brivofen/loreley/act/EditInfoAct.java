/*
 * Settings screen that shows the avatar, nickname and city stored in the user preference file and
 * lets each be changed. Taps open picker screens with startActivityForResult, and
 * handleActivityResult handles what they return: an image is copied to PNG by ProfileImageSaveTask
 * and then sent with saveProfile, a location is joined and sent with saveProfile, and a nickname
 * change is read back from the app's user info and passed on to the caller. saveProfile shows
 * loading and hands the change to the service with an EditInfoSaveCallback.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.imgutl.BitmapUtils;
import com.brivofen.bz.loreley.imgutl.CameraCapture;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.bz.loreley.utils.xml.ProCityKV;
import com.brivofen.bz.loreley.view.CircleImageView;

import java.util.ArrayList;

public class EditInfoAct extends NoTitleFragAct implements OnItemClickListener {

	private final char separator;
	private final int defaultValue;
	private final int imageRequestCode;
	private final int nickNameRequestCode;
	private final int locationRequestCode;
	private TextView nickNameText;
	/**
	 * Labels, backgrounds and text colors for a three-entry photo action sheet; onItemClick
	 * receives positions in this same order.
	 */
	private String[] dialogItems;
	private int[] itemBackgrounds;
	private int[] itemTextColors;
	CircleImageView headView;
	TextView locationText;
	private RelativeLayout locationLayout;
	private RelativeLayout nickNameLayout;
	private RelativeLayout changeHeadLayout;
	private CameraCapture imageHelper;
	/**
	 * Destination of the PNG copy; only the ProfileImageSaveTask constructor writes it.
	 */
	private String outputPath;
	private DisplayImageOptions imageOptions;
	
	public EditInfoAct() {
		// Character placed between province and city names when a picked location is joined.
		separator = 0x00B7;
		defaultValue = 1;
		apiConnection = new EditInfoServiceConnection(this);
		imageRequestCode = 100;
		nickNameRequestCode = 101;
		locationRequestCode = 102;
		handler = new EditInfoHandler(this);
	}

	/**
	 * 保存资料
	 * 
	 * @param avatar
	 * @param nickname
	 * @param availableLocation
	 */
	private void saveProfile(final String avatar, final String nickname, final String availableLocation) {
		// Callers pass empty strings for the fields they leave out: an avatar result sends only
		// the avatar, a location result only the location. The callback keeps the location and
		// avatar it was given.
		this.showLoading(false);
		this.getServiceApi().setProfile(avatar, nickname, availableLocation, new EditInfoSaveCallback(this, availableLocation, avatar));
	}

	@Override
	public final void initContent() {
		rootView = getLayoutInflater().inflate(R.layout.lay_act_edit_info, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back, getResources().getString(R.string.setting), null, false, null, -1);
		// Binds the API service that saveProfile later reaches through getServiceApi.
		this.bindApiService();
	}

	public final void initViews() {
		// Needed by the camera entry of the action sheet and by the image result branch.
		imageHelper = new CameraCapture(this);
		changeHeadLayout = (RelativeLayout)findViewById(R.id.rlChangeHead);
		headView = (CircleImageView)findViewById(R.id.ivHead);
		nickNameLayout = (RelativeLayout)findViewById(R.id.rlNickName);
		nickNameText = (TextView)findViewById(R.id.tvNickName);
		locationLayout = (RelativeLayout)findViewById(R.id.rlLocation);
		locationText = (TextView)findViewById(R.id.tvLocation);
		changeHeadLayout.setOnClickListener(this);
		nickNameLayout.setOnClickListener(this);
		locationLayout.setOnClickListener(this);
		imageOptions = new DisplayImageOptions.Builder().cacheOnDisc().build();
		String imagePath = PreferenceUtils.getString2(this, "spNameUser", "avatar_url", "N/A");
		// "N/A" is the default for a missing key, so an absent or empty avatar_url falls back to a
		// drawable: stored gender 0, or no stored gender, gives the female default, and any other
		// value gives the male one.
		if (imagePath.equals("N/A") || imagePath.isEmpty()) {
			if (PreferenceUtils.getInt2(this, "spNameUser", "gender", 0) == 0) {
				headView.setImageResource(R.drawable.ic_female_default);
			} else {
				headView.setImageResource(R.drawable.ic_male_default);
			}
		} else {
			LoreleyApp loapp = (LoreleyApp)getApplication();
			// Loads the stored URL, scaled and center-cropped to a square of ivEditInfoHeight on
			// each side.
			loapp.picasso.load(PreferenceUtils.getString2(this, "spNameUser", "avatar_url", "N/A")).resize(
					(int)getResources().getDimension(R.dimen.ivEditInfoHeight),
					(int)getResources().getDimension(R.dimen.ivEditInfoHeight)).centerCrop().into(headView);
		}
		// A missing city or nickname shows as empty text.
		locationText.setText(PreferenceUtils.getString2(this, "spNameUser", "city", ""));
		nickNameText.setText(PreferenceUtils.getString2(this, "spNameUser", "nickname", ""));
		dialogItems = new String[3];
		dialogItems[0] = getResources().getString(R.string.takePhoto);
		dialogItems[1] = getResources().getString(R.string.selectPhotoFromPhonePic);
		dialogItems[2] = getResources().getString(R.string.quit);
		// These are color resource ids, while the text colors below are resolved color values.
		itemBackgrounds = new int[]{R.color.cdddddd, R.color.cdddddd, R.color.c9bccdc};
		itemTextColors = new int[3];
		itemTextColors[0] = getResources().getColor(R.color.c908d9b);
		itemTextColors[1] = getResources().getColor(R.color.c908d9b);
		itemTextColors[2] = getResources().getColor(R.color.c908d9b);
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
    	switch (requestCode) {
    	case 100: {
    		if (resultCode == RESULT_OK) {
    			// outFilePath is the picked file; its PNG copy goes to a new imgOut file through
    			// the task's constructor, while the path sent to saveProfile is the picked path
    			// itself.
    			String outputPath = data.getStringExtra("outFilePath");
    			final ProfileImageSaveTask saveTask = new ProfileImageSaveTask(outputPath, imageHelper.createImageFile("imgOut").getAbsolutePath());
    			// run() executes on the calling thread, so the PNG is written before saveProfile
    			// is called.
    			saveTask.run();
    			saveProfile(outputPath, "", "");
    		}
    		break;
    	}
    	
    	case 102: {
    		if (resultCode == RESULT_OK) {
    			// Names are joined in list order with the separator between them; an empty list
    			// sends an empty location.
    			ArrayList<ProCityKV> cities = data.getParcelableArrayListExtra("resultProvinceCity");
    			if (cities != null) {
    				StringBuilder location = new StringBuilder();
    				int size = cities.size();
    				for (int i=0; i<size; i++) {
    					if (location.length() > 0) {
    						location.append(separator);
    					}
    					
    					location.append(cities.get(i).getName());
    				}
    				
    				saveProfile("", "", location.toString());
    			}
    		}
    		break;
    	}
    	
    	case 101: {
    		// result code sent back when the nickname was changed
    		if (resultCode == 528003) {
    			nickNameText.setText(((LoreleyApp)getApplication()).loadUserInfo().getNickname());
    			setResult(528003);
    		}
    		break;
    	}
    	}
	}

	@Override
	public final void onCleanup() {}

	@Override
	public final boolean handleBack() {
		this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}

	@Override
	public void onClick(View view) {
		// Clicks rejected by AppUtils.isClickAllowed are dropped.
		if (!AppUtils.isClickAllowed()) {
			return ;
		}
		
		switch (view.getId()) {
		case R.id.rlChangeHead: {
			Intent showIntent = new Intent(this, LocalImageDirSelectAct.class);
			showIntent.putExtra("showTitleRight", true);
			showIntent.putExtra("isNeedCut", true);
			// Request 100 returns the picked image to the first branch of handleActivityResult.
			this.startActivityForResult(showIntent, 100);
			this.finishWithAnimation(FadeDirection.FADE2LEFT, false);
			break;
		}
		
		case R.id.rlNickName: {
			// Request 101 is checked for result code 528003 when ModifyNicknameAct returns.
			this.startActivityForResult(new Intent(this, ModifyNicknameAct.class), 101);
			this.finishWithAnimation(FadeDirection.FADE2LEFT, false);
			break;
		}
		
		case R.id.rlLocation: {
			Intent locationIntent = new Intent(this, ProvinceCitySelectAct.class);
			locationIntent.putExtra("titleCenter", getResources().getString(R.string.selectProvince));
			// Request 102 returns the province/city list.
			this.startActivityForResult(locationIntent, 102);
			this.finishWithAnimation(FadeDirection.FADE2LEFT, false);
			break;
		}
		
		case R.id.llTitleLeft: {
			this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			break;
		}
		}
	}
	
	/**
	 * Decodes the source image and writes it as PNG. The constructor sets the activity's
	 * outputPath, so the field changes even if decoding fails. A null bitmap or any exception
	 * posts nothing; otherwise EditInfoRefreshTask gets the write result.
	 */
	final class ProfileImageSaveTask implements Runnable {
		private String imagePath;
		
		public ProfileImageSaveTask(String imagePath, String outputPath) {
			this.imagePath = imagePath;
			EditInfoAct.this.outputPath = outputPath;
		}

		@Override
		public final void run() {
			try {
				Bitmap bm = BitmapUtils.decodeFile(imagePath);
				
				if (bm != null) {
					boolean result = BitmapUtils.saveAsPng(bm, EditInfoAct.this.outputPath);
					handler.post(new EditInfoRefreshTask(this, result));
				}
			} catch(Exception e) {
				e.printStackTrace();
				getClass().getName();
				AppUtils.getCallerInfo();
			}
		}
	}

	@Override
	public final void onItemClick(View view, int position, int id) {
		hideActionSheet();
		switch (position) {
		case 0: {
			imageHelper.capture(this);
			this.finishWithAnimation(FadeDirection.FADE2LEFT, false);
			break;
		}
		
		case 1: {
			Intent showIntent = new Intent(this, LocalImageDirSelectAct.class);
			showIntent.putExtra("showTitleRight", true);
			showIntent.putExtra("isNeedCut", true);
			this.startActivityForResult(showIntent, 100);
			this.finishWithAnimation(FadeDirection.FADE2LEFT, false);
		}
		}
	}
}
