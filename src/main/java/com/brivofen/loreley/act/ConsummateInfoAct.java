/*
 * Collects a first profile (nickname, location, gender and an optional avatar image) and submits
 * it through serviceApi.initProfile. Taps on the head image or location text open picker screens
 * with startActivityForResult, and their answers return through handleActivityResult. An image
 * result is decoded and rewritten as PNG by CropSaveTask, whose constructor records the
 * destination in the shared outputPath field that the submit branch later sends as the avatar.
 * Location tracking starts in initViews and stops in onCleanup.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.imgutl.BitmapUtils;
import com.brivofen.bz.loreley.imgutl.CameraCapture;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.utils.xml.ProCityKV;
import com.brivofen.bz.loreley.view.CircleImageView;

import java.util.ArrayList;

public class ConsummateInfoAct extends NoTitleFragAct {

    /**
     * Character placed between province and city names when a picked location is joined; 0x20 is a
     * space.
     */
    private final char separator;
	private final int maxLength;
	private final int defaultValue;
	private final int imageRequestCode;
	private final int locationRequestCode;
	private final int cropRequestCode;
	private final int nickNameRequestCode;
	private final int locationEditRequestCode;
	private final int genderRequestCode;
	CircleImageView headView;
	TextView locationText;
	EditText nickNameEdit;
	private CameraCapture imageHelper;
	private ImageView maleIcon;
	private ImageView femaleIcon;
	private LinearLayout maleLayout;
	private LinearLayout femaleLayout;
	private TextView completeButton;
	/**
	 * Destination of the PNG copy of the chosen avatar; only the CropSaveTask constructor sets it,
	 * so it stays null until an image result arrives.
	 */
	private String outputPath;
	private Gender gender;
	
	/**
	 * Sets the inherited apiConnection and handler fields up front, before any lifecycle method
	 * runs, so they exist by the time initContent binds the service and CropSaveTask posts to the
	 * handler.
	 */
	public ConsummateInfoAct() {
    	separator = 0x20;
    	maxLength = 20;
    	defaultValue = 1;
		apiConnection = new ConsummateServiceConnection(this);
		imageRequestCode = 100;
		locationRequestCode = 101;
		cropRequestCode = 100;
		nickNameRequestCode = 101;
		locationEditRequestCode = 102;
		genderRequestCode = 103;
		handler = new ConsummateHandler(this);
	}
	
	/**
	 * 更新性别信息
	 * 
	 * @param newGender
	 */
	private void updateGender(final Gender newGender) {
		// Null or the gender already chosen is a no-op, so a repeated tap does not reset the
		// icons.
		if (newGender == null || gender == newGender) {
			return;
		}
		
		gender = newGender;
		
		// After each change exactly one icon shows as checked: the chosen side gets its checked
		// drawable and the other side its normal one.
		switch (gender) {
		case MALE: {
			maleIcon.setImageResource(R.drawable.ic_male_checked);
			femaleIcon.setImageResource(R.drawable.ic_female_normal);
			break;
		}
		
		case FEMALE: {
			maleIcon.setImageResource(R.drawable.ic_male_normal);
			femaleIcon.setImageResource(R.drawable.ic_female_checked);
			break;
		}
		
		}
	}

	@Override
	public final void initContent() {
		this.disableSwipeGesture();
		rootView = getLayoutInflater().inflate(R.layout.lay_act_consummate_info, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, false, null, -1, getResources().getString(R.string.consummateInfo), null, false, null, -1);
		// Every image branch of handleActivityResult uses this helper to create the output file,
		// so it must exist before any result arrives.
		imageHelper = new CameraCapture(this);
		this.bindApiService();
	}

	public final void initViews() {
		headView = (CircleImageView)findViewById(R.id.ivHead);
		// Flat grey placeholder until a decoded avatar is posted back.
		headView.setImageDrawable(new ColorDrawable(0xffaaaaaa));
		nickNameEdit = (EditText)findViewById(R.id.etNickName);
		locationText = (TextView)findViewById(R.id.tvLocation);
		completeButton = (TextView)findViewById(R.id.tvComplete);
		maleLayout = (LinearLayout)findViewById(R.id.llMale);
		femaleLayout = (LinearLayout)findViewById(R.id.llFemale);
		maleIcon = (ImageView)findViewById(R.id.ivMale);
		femaleIcon = (ImageView)findViewById(R.id.ivFemale);
		// NameLengthWatcher receives every edit of the nickname field.
		nickNameEdit.addTextChangedListener(new NameLengthWatcher(this));
		femaleLayout.setOnClickListener(this);
		maleLayout.setOnClickListener(this);
		headView.setOnClickListener(this);
		completeButton.setOnClickListener(this);
		locationText.setOnClickListener(this);
		// Loading is shown while the app's location request starts with a listener bound to this
		// activity; onCleanup stops that request.
		this.showLoading(false);
		((LoreleyApp)getApplication()).startLocation(new ConsummateLocationListener(this));
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes are literals here: 100 and 101 match the codes onClick passes for the
		// image and province/city pickers, and 123 is the camera photo.
		switch (requestCode) {
    	case 100: {
    		if (resultCode == RESULT_OK) {
    			// The picker returns the chosen file's path in outFilePath; the PNG copy goes to a
    			// fresh imgOut file.
    			String outputPath = data.getStringExtra("outFilePath");
    			final CropSaveTask cropTask = new CropSaveTask(outputPath, imageHelper.createImageFile("imgOut").getAbsolutePath());
    			// run() is called directly, so decoding and saving happen on the calling thread
    			// before this method returns; only the avatar update is posted to the handler.
    			cropTask.run();
    		}
    		break;
    	}
    	
    	case 101: {
    		if (resultCode == RESULT_OK) {
    			// Names are joined in list order, e.g. picked names A and B become "A B".
    			ArrayList<ProCityKV> cities = data.getParcelableArrayListExtra("resultProvinceCity");
    			if (cities != null) {
    				StringBuilder location = new StringBuilder();
    				int size = cities.size();
    				for (int i=0; i<size; i++) {
    					// The separator goes only between names, so there is no leading or
    					// trailing space, and an empty list sets the text to an empty string.
    					if (location.length() > 0) {
    						location.append(separator);
    					}
    					
    					location.append(cities.get(i).getName());
    				}
    				
    				locationText.setText(location.toString());
    			}
    		}
    		break;
    	}
    	
    	// photo taken with the camera
    	case 123: {
    		if (resultCode == RESULT_OK) {
    			final CropSaveTask cropTask = new CropSaveTask(imageHelper.getPhotoFile().getAbsolutePath(), imageHelper.createImageFile("imgOut").getAbsolutePath());
    			cropTask.run();
    		}
    		break;
    	}
    	
    	}
	}

	@Override
	public final void onCleanup() {
		// Pairs with startLocation in initViews.
		LoreleyApp app = (LoreleyApp)getApplication();
		app.stopLocation();
	}

	@Override
	public final boolean handleBack() {
		// Back and the title's left button take the same exit path.
		this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}

	@Override
	public void onClick(View view) {
		// Clicks rejected by AppUtils.isClickAllowed are dropped before any branch runs.
		if (!AppUtils.isClickAllowed()) {
			return ;
		}
		
		switch (view.getId()) {
		case R.id.llTitleLeft: {
			this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			break;
		}
		
		case R.id.ivHead: {
			Intent showIntent = new Intent(this, LocalImageDirSelectAct.class);
			showIntent.putExtra("showTitleRight", true);
			showIntent.putExtra("isNeedCut", true);
			// Request 100 brings the picked, cut image back to the first branch of
			// handleActivityResult.
			this.startActivityForResult(showIntent, 100);
			this.finishWithAnimation(FadeDirection.FADE2LEFT, false);
			break;
		}
		
		case R.id.tvLocation: {
			Intent locationIntent = new Intent(this, ProvinceCitySelectAct.class);
			locationIntent.putExtra("titleCenter", getResources().getString(R.string.selectProvince));
			// Request 101 brings the province/city list back to handleActivityResult.
			this.startActivityForResult(locationIntent, 101);
			this.finishWithAnimation(FadeDirection.FADE2LEFT, false);
			break;
		}
		
		case R.id.llMale: {
			updateGender(Gender.MALE);
			break;
		}
		
		case R.id.llFemale: {
			updateGender(Gender.FEMALE);
			break;
		}
		
		case R.id.tvComplete: {
			String nickName = nickNameEdit.getText().toString();
			String location = locationText.getText().toString();
			// Checks run in the order nickname, location, gender; only the first missing field is
			// reported, and nothing is sent until all three are set.
			if (TextUtils.isEmpty(nickName)) {
				showToast(getResources().getString(R.string.emptyNickName));
			} else if (TextUtils.isEmpty(location)) {
				showToast(getResources().getString(R.string.emptyLocation));
			} else if (gender == null) {
				showToast(getResources().getString(R.string.emptySex));
			} else {
				// 0 for female, 1 for male
				String gender = this.gender == Gender.FEMALE ? String.valueOf(0) : String.valueOf(1);
				// Null when no avatar was picked, because outputPath is only set when a
				// CropSaveTask is built.
				String could = this.outputPath;
				this.showLoading(false);
				this.serviceApi.initProfile(nickName, location, gender, could, new ConsummateInfoCallback(this));
			}
			break;
		}
		}
	}
	
	/**
	 * Decodes a source image and writes it as PNG; the constructor, not run(), stores the
	 * destination in the activity's outputPath, so the field changes even if decoding later fails.
	 */
	final class CropSaveTask implements Runnable {
		private String imagePath;
		final ConsummateInfoAct activity = ConsummateInfoAct.this;
		
		public CropSaveTask(String imagePath, String outputPath) {
			this.imagePath = imagePath;
			ConsummateInfoAct.this.outputPath = outputPath;
		}

		@Override
		public final void run() {
			try {
				Bitmap bm = BitmapUtils.decodeFile(imagePath);
				
				// A null bitmap posts nothing; otherwise the posted runnable gets the bitmap and
				// whether the PNG write succeeded.
				if (bm != null) {
					boolean result = BitmapUtils.saveAsPng(bm, ConsummateInfoAct.this.outputPath);
					handler.post(new AvatarUpdateRunnable(this, result, bm));
				}
				
			} catch(Exception e) {
				e.printStackTrace();
				getClass().getName();
				AppUtils.getCallerInfo();
			}
		}
	}
	
	/**
	 * An unset gender is a null field, not a third constant.
	 */
	private enum Gender {
		MALE, FEMALE;
	}
}
