/*
 * Provides a base FragmentActivity with no title feature that subclasses fill in through four
 * abstract hooks. initContent runs during onCreate, handleActivityResult receives every result,
 * handleBack decides the back key once no popup is open, and onCleanup runs in onDestroy before
 * services are unbound. onCreate sets up the status bar, caches the status bar height and display
 * rectangle in static fields, builds a SwipeBackLayout that onPostCreate attaches, and registers
 * with ActivityStack; onDestroy removes the registration. Each popup (invite, two-button,
 * one-button, action sheet, rating) is inflated on its first show and reused, and onKeyDown closes
 * them in a fixed priority order.
 */
package com.brivofen.bz.loreley.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.lang.reflect.Field;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.act.WebsAct;
import com.brivofen.bz.loreley.adapter.ActionSheetAdapter;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.bz.loreley.imgservice.HttpService;
import com.brivofen.bz.loreley.service.impl.ImSrv;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.bz.loreley.view.SwipeBackLayout;
import com.umeng.analytics.MobclickAgent;

/**
 * Declares View.OnClickListener without defining onClick, so concrete subclasses supply it. The
 * title bar's left and right layouts and the rating popup's root view all report their clicks
 * there.
 */
@SuppressLint("NewApi")
public abstract class NoTitleFragAct extends FragmentActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
	/**
	 * Chooses the pair of enter and exit animation resources used by finishWithAnimation; each
	 * constant maps to exactly one fixed pair.
	 */
	public enum FadeDirection {
		FADE2LEFT, FADE2RIGHT, FADE2TOP, FADE2BOTTOM,
	}
	
	/**
	 * Width in dp of the edge strip that can start a swipe-back gesture; onCreate converts it to
	 * pixels through AppUtils.dip2px.
	 */
	private final int edgeSizeDp = 80;
	
	/**
	 * Shared by all instances. 0 means not yet read, so a failed lookup leaves it at 0 and the
	 * next call tries again.
	 */
	private static int statusBarHeight = 0;
	public static int getStatusBarHeight(Context context) {
		if (statusBarHeight == 0) {
			try {
				// The status_bar_height id is not in the public R class, so it is read by
				// reflection from the platform's internal dimen class and then resolved to pixels
				// for this context's display.
				Class<?> c = Class.forName("com.android.internal.R$dimen");
				Object obj = c.newInstance();
				Field field = c.getField("status_bar_height");
				int resId = Integer.parseInt(field.get(obj).toString());
				statusBarHeight = context.getResources().getDimensionPixelSize(resId);
			} catch (Exception e) {
				// Any failure, such as a missing class or field or a parse error, is only printed,
				// and the method returns 0.
				e.printStackTrace();
			}
		}
		return statusBarHeight;
	}
	
	/**
	 * While true, getDisplayRect subtracts the status bar from the screen size itself. onCreate
	 * sets it false on KitKat and newer, where the window's visible frame is queried instead.
	 */
	public boolean useStatusBarInset = true;

	protected ImageView titleLeftIcon;
	protected TextView titleLeftText;
	protected ImageView titleRightIcon;
	protected TextView titleRightText;
	public TextView titleCenterText;
	protected EditText inviteCodeEdit;
	public RadioGroup titleSegment;
	private boolean swipeBackEnabled = false;
	protected SwipeBackLayout swipeBackLayout;
	/**
	 * Set by the first finish() call while swiping out, so the next call reaches super.finish()
	 * instead of starting the swipe again.
	 */
	private boolean finishing;
	private ResourceConfigurationChangeReceiver configReceiver;
	public ImSrv imService;
	protected boolean imBound;
	protected ServiceConnection imConnection;
	protected boolean apiBound;
	protected ServiceConnection apiConnection;
	public View contentView;
	protected LinearLayout titleLeftLayout;
	protected LinearLayout titleRightLayout;
	protected LinearLayout titleCenterLayout;
	public Handler handler;
	/**
	 * Static, so the first instance that asks computes it once per process, and every later
	 * instance reuses that value.
	 */
	private static Rect displayRect;
	protected final int requestCodeOffset = 100000;
	/**
	 * Anchor for showAtLocation in the invite, two-button, one-button and rating popups; those
	 * popups are shown against whatever view it holds at that moment.
	 */
	public View rootView;
	/**
	 * A single reused Toast, so a new message replaces the text of the current toast instead of
	 * queuing another one.
	 */
	private Toast toast;
	
	/**
	 * Created lazily by showLoading and reused on later calls; hideLoading dismisses it.
	 */
	private Dialog loadingDialog;
	/**
	 * Invite popup and its views, inflated on the first showInviteWindow call and kept for later
	 * calls.
	 */
	PopupWindow inviteWindow;
	private View inviteView;
	private View inviteAlphaView;
	private LinearLayout inviteContainer;
	private TextView inviteTitle;
	private TextView inviteSubTitle;
	private TextView inviteSureButton;
	private TextView inviteOneKeyButton;

	PopupWindow twoButtonWindow;
	private View twoButtonView;
	private LinearLayout twoButtonContainer;
	private TextView twoButtonTitle;
	private TextView twoButtonMsg;
	private TextView twoButtonLeft;
	private TextView twoButtonRight;

	private PopupWindow oneButtonWindow;
	private View oneButtonView;
	private View oneButtonAlphaView;
	LinearLayout oneButtonContainer;
	private TextView oneButtonTitle;
	private TextView oneButtonMsg;
	private TextView oneButtonSure;

	PopupWindow overlayWindow;
	private View overlayView;
	private RelativeLayout overlayContainer;

	/**
	 * Action sheet popup, built by whichever of showActionSheet or refreshActionSheet runs first;
	 * both share these fields.
	 */
	PopupWindow actionSheetWindow;
	private View actionSheetView;
	private LinearLayout actionSheetContent;
	private ListView actionSheetList;
	private ActionSheetAdapter actionSheetAdapter;
	private TextView actionSheetTitle;
	
	PopupWindow markWindow;
	private View markView;
	private LinearLayout markContainer;
	private TextView markTitle;
	RatingBar markRatingBar;
	private LinearLayout markBottomButtons;
	private TextView markLeftQuit;
	private TextView markRightSure;

	public HttpService serviceApi;
	private PopupWindow tipWindow;
	public final HttpService getServiceApi() {
		return serviceApi;
	}
	
	/**
	 * Called from onCreate after swipeBackLayout exists and before its edge settings are applied;
	 * this is where the subclass builds its content.
	 */
	public abstract void initContent();

	/**
	 * Receives every activity result after the FragmentActivity superclass has dispatched it.
	 */
	public abstract void handleActivityResult(int requestCode, int resultCode, Intent data);

	/**
	 * onKeyDown asks this only when no popup is showing. Returning true consumes the back key;
	 * returning false lets the default back behaviour run.
	 */
	public abstract boolean handleBack();
	
	/**
	 * Runs in onDestroy after super.onDestroy and before the service connections and receiver are
	 * released, so bound services can still be reached here.
	 */
	public abstract void onCleanup(); 

	/**
	 * Configures the shared title bar. Each view lookup runs once and is cached in a field, and
	 * the left, right and segment listeners are attached only on that first lookup. A null or
	 * empty name keeps the current text, and -1 as an icon id keeps the current image.
	 */
	public final void setupTitleBar(int contentViewId, boolean hasLeft,
			String leftName, int leftResId, String centerName,
			String[] segments, boolean hasRight, String rightName,
			int rightResId) {
		// contentView is looked up only on the first call; later calls ignore contentViewId.
		if (contentView == null) { contentView = findViewById(contentViewId); }
		
		if (titleLeftLayout == null) {
			titleLeftLayout = (LinearLayout) findViewById(R.id.llTitleLeft);
			titleLeftLayout.setOnClickListener(this);
		}
		
		if (hasLeft) {
			
			titleLeftLayout.setVisibility(View.VISIBLE);
			if (titleLeftText == null) {
				titleLeftText = (TextView) findViewById(R.id.tvTitleLeft);
			}
			if (!TextUtils.isEmpty(leftName)) { titleLeftText.setText(leftName); }
			
			if (titleLeftIcon == null) {
				titleLeftIcon = (ImageView) findViewById(R.id.ivTitleLeft);
			}
			if (leftResId != -1) { titleLeftIcon.setImageResource(leftResId); }
			
		} else {
			titleLeftLayout.setVisibility(View.GONE);
		}
		
		if (titleRightLayout == null) {
			titleRightLayout = (LinearLayout) findViewById(R.id.llTitleRight);
			titleRightLayout.setOnClickListener(this);
		}
		
		if (hasRight) {
			
			titleRightLayout.setVisibility(View.VISIBLE);
			if (titleRightText == null) {
				titleRightText = (TextView) findViewById(R.id.tvTitleRight);
			}
			if (!TextUtils.isEmpty(rightName)) { titleRightText.setText(rightName); }
			
			if (titleRightIcon == null) {
				titleRightIcon = (ImageView) findViewById(R.id.ivTitleRight);
			}
			if (rightResId != -1) { titleRightIcon.setImageResource(rightResId); }
			
		} else {
			titleRightLayout.setVisibility(View.GONE);
		}

		if (titleCenterLayout == null) {
			titleCenterLayout = (LinearLayout) findViewById(R.id.llTitleCenter);
		}
		
		// The centre area is made visible on every call, whatever the arguments are.
		titleCenterLayout.setVisibility(View.VISIBLE);
		if (titleCenterText == null) {
			titleCenterText = (TextView) findViewById(R.id.tvTitleCenter);
		}
		if (!TextUtils.isEmpty(centerName)) { titleCenterText.setText(centerName); }

		if (titleSegment == null) {
			titleSegment = (RadioGroup) findViewById(R.id.rgTitle);
			titleSegment.setOnCheckedChangeListener(this);
		}
		
		// A null array hides the segment control. A non-null array must hold exactly two labels,
		// one for each of the two fixed radio buttons, otherwise an IllegalArgumentException is
		// thrown.
		if (segments != null) {
			if (segments.length != 2) { throw new IllegalArgumentException("暂时只支持2个选项的Segment"); }
			
			titleSegment.setVisibility(View.VISIBLE);
			((RadioButton) findViewById(R.id.rbTitleFromMe)).setText(segments[0]);
			((RadioButton) findViewById(R.id.rbTitleToMe)).setText(segments[1]);
		} else {
			titleSegment.setVisibility(View.GONE);
		}
	}

	/**
	 * Picks the animation pair, optionally finishes, then overrides the pending transition. The
	 * override only takes effect right after finish() or startActivity, so with finishSelf false
	 * the caller should just have started an activity, as goToForgetPassword does.
	 */
	public final void finishWithAnimation(FadeDirection direction, boolean finishSelf) {
		int inAnimId = -1, outAnimId = -1;
		switch (direction) {
		case FADE2LEFT:
			inAnimId = R.anim.anim_r20;
			outAnimId = R.anim.anim_02l;
			break;
		case FADE2RIGHT:
			inAnimId = R.anim.anim_l20;
			outAnimId = R.anim.anim_02r;
			break;
		case FADE2TOP:
			inAnimId = R.anim.anim_b20;
			outAnimId = R.anim.anim_02t;
			break;
		case FADE2BOTTOM:
			inAnimId = R.anim.anim_t20;
			outAnimId = R.anim.anim_02b;
			break;
		}
		
		if (finishSelf) { finish(); }
		
		// Every enum constant sets both ids, so the -1 guard only matters if a constant is added
		// without a matching case.
		if (outAnimId != -1 && inAnimId != -1) { overridePendingTransition(inAnimId, outAnimId); }
	}

	/**
	 * When the window hierarchy has no view with this id, the search falls back to
	 * swipeBackLayout, which covers views that live under that layout.
	 */
	@Override
	public View findViewById(int id) {
        View v = super.findViewById(id);
        if (v == null) {
            if (swipeBackLayout != null) { v = swipeBackLayout.findViewById(id); }
        }
        return v;
    }
	
	@Override
	public void finish() {
		// With swipe-back on, the first call only starts the swipe-out scroll and marks finishing;
		// a second call really finishes and clears the flag. Example: finish() scrolls and sets
		// finishing to true; calling finish() again runs super.finish() and sets finishing to
		// false.
		if (swipeBackEnabled && !finishing) {
			finishWithSwipe();
			finishing = true;
		} else {
			finishing = false;
			super.finish();
		}
	}
	
	private void finishWithSwipe() {
        if (swipeBackLayout != null) { swipeBackLayout.scrollToFinishActivity(); }
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Deprecated, but onKeyDown still uses it to decide whether the back key should animate the
	 * overlay away.
	 */
	@Deprecated
	private boolean isOverlayShowing() {
		if (overlayWindow != null && overlayWindow.isShowing()) { return true; }
		return false;
	}

	/**
	 * Opens the password reset page in WebsAct, passing the page title and address as the extras
	 * titleCenter and loadUrl. It then plays the left-fade transition without finishing this
	 * activity.
	 */
	public final void goToForgetPassword() {
		Intent intent = new Intent(this, WebsAct.class);
		intent.putExtra("titleCenter", getResources().getString(R.string.forgetPwd));
		intent.putExtra("loadUrl", "https://h5.vendor.example/app/resetpass");
		startActivity(intent);
		finishWithAnimation(FadeDirection.FADE2LEFT, false);
	}

	/**
	 * Returns true only when the my_uid value stored in the spNameUser preferences equals one of
	 * two fixed strings.
	 */
	public final boolean isSpecialUser() {
		String forbiddenId = PreferenceUtils.getString2(this, "spNameUser", "my_uid", "");
		if ("B642DC2444FCFB3D0F98E903B341B04C".equals(forbiddenId)) { return true; }
		if ("DB93004F6F58ACAE2F63AD10ACC779F0".equals(forbiddenId)) { return true; }
		return false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must run before any content is set, because the window rejects feature requests once
		// content has been added; initContent is called later in this method.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// On Lollipop and newer the app draws an opaque white status bar background; on KitKat the
		// status bar is made translucent. In both cases useStatusBarInset becomes false, so
		// getDisplayRect will read the window's visible frame instead of subtracting the bar
		// height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				Window win = getWindow();
	            win.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
	            win.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
	            win.setStatusBarColor(Color.WHITE);
	            win.setNavigationBarColor(Color.TRANSPARENT);
			} else {
				getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
            useStatusBarInset = false;
        }

		// This has to run before getDisplayRect, which reads statusBarHeight when
		// useStatusBarInset is still true.
		getStatusBarHeight(this);
		getDisplayRect();

		// Clears both the window background and the decor background; a ColorDrawable of 0 is
		// fully transparent in ARGB.
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		getWindow().getDecorView().setBackgroundDrawable(null);
		
		// Created before initContent, so findViewById's fallback and disableSwipeGesture have an
		// object to work with during content setup. It is attached to the activity only in
		// onPostCreate.
		swipeBackLayout = new SwipeBackLayout(this);
		
		initContent();

		// 1 = left edge
		swipeBackLayout.setEdgeTrackingEnabled(1);
		swipeBackLayout.setEdgeSize(AppUtils.dip2px(this, edgeSizeDp));
		// 0x60FFFFFF is ARGB: white at alpha 0x60, which is 96 of 255 or about 38 percent opaque.
		swipeBackLayout.setScrimColor(0x60FFFFFF);
		// Paired with ActivityStack.unregister in onDestroy; logoutAndGoTo reads this registry and
		// calls ActivityStack.finishAll on it.
		ActivityStack.register(this);
	}

	/**
	 * Empty by default. The title segment reports here once setupTitleBar has attached this
	 * activity as its listener.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) { }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		onCleanup();
		
		// Each connection is unbound only if its bind call reported success, because unbinding a
		// connection that was never bound throws IllegalArgumentException.
		if (apiConnection != null && apiBound) { unbindService(apiConnection); apiConnection = null; }
		if (imConnection != null && imBound) { unbindService(imConnection); imConnection = null; }
		
		apiBound = false;
		
		// The configuration receiver is unregistered only when one was stored.
		if (configReceiver != null) { unregisterReceiver(configReceiver); configReceiver = null; }

		ActivityStack.unregister(this);
	}
	
	/**
	 * Each back press closes at most one popup, in this order: one-button window, two-button
	 * window, overlay, action sheet, invite window. Only when none of them is showing does
	 * handleBack decide.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed here, but the one-button window stays open.
			if (oneButtonWindow != null && oneButtonWindow.isShowing()) {
				return true;
			} else if (twoButtonWindow != null && twoButtonWindow.isShowing()) {
				hideTwoButtonWindow();
				return true;
			} else if (isOverlayShowing()) {
				if (isOverlayShowing()) {
					// Fades the overlay backdrop out over 250 ms while the container plays
					// anim_02b. The container animation carries
					// OverlayWindowDismissOnAnimEndListener for its end.
					Animation alpha1 = new AlphaAnimation(1.0f, 0);
					alpha1.setDuration(250);
					alpha1.setFillAfter(true);
					overlayView.startAnimation(alpha1);

					Animation translate02b = AnimationUtils.loadAnimation(NoTitleFragAct.this, R.anim.anim_02b);
					translate02b.setAnimationListener(new OverlayWindowDismissOnAnimEndListener(this));
					overlayContainer.startAnimation(translate02b);
				}
				return true;
			} else if (isActionSheetShowing()) {
				hideActionSheet();
				return true;
			} else if (inviteWindow != null && inviteWindow.isShowing()) {
				hideInviteWindow();
				return true;
			} else if (handleBack()) {
				if (swipeBackEnabled && !finishing) {
					finishWithSwipe();
					finishing = true;
				}
				finishing = false;
				return true;
			}
		}
		
		// Keys other than back, and back when handleBack returns false, get the default
		// FragmentActivity handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override public void onNewIntent(Intent intent) { super.onNewIntent(intent); }
	
	/**
	 * Pause here and resume in onResume are both forwarded to MobclickAgent, keeping its calls
	 * paired with the activity lifecycle.
	 */
	@Override
	protected void onPause() { super.onPause(); MobclickAgent.onPause(this); }
	
	@Override public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs after onCreate and its initContent call have finished, so the content already
		// exists when the swipe layout is attached.
		if (swipeBackLayout != null) { swipeBackLayout.attachToActivity(this); }
	}

	@Override
	protected void onResume() { super.onResume(); MobclickAgent.onResume(this); }

	/**
	 * Binds by an implicit action string and creates the service if needed. apiBound records
	 * whether the system accepted the bind, and onDestroy unbinds only in that case. apiConnection
	 * must already hold the callback when this is called.
	 */
	public final void bindApiService() {
		apiBound = bindService(new Intent("com.brivofen.bz.loreley.isrv.iml.ApiSrv.ACTION"), apiConnection, BIND_AUTO_CREATE);
	}
	
	public final ImSrv getImService() {
		return imService;
	}

	/**
	 * Follows the same pattern as bindApiService, using imConnection and recording the result in
	 * imBound.
	 */
	public final void bindImService() {
		imBound = bindService(new Intent("com.brivofen.bz.loreley.isrv.iml.ImSrv.ACTION"), imConnection, BIND_AUTO_CREATE);
	}
	
	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}
	
	/**
	 * Computed on the first call and cached statically. With useStatusBarInset true, the rect
	 * covers the screen below the status bar: a 1080x1920 screen with a 72 px bar gives Rect(0,
	 * 72, 1080, 1848). Otherwise it copies the decor view's visible display frame as it stands at
	 * that moment.
	 */
	public final Rect getDisplayRect() {
		if (displayRect == null) {
			if (useStatusBarInset) {
				displayRect = new Rect(0, statusBarHeight,
						getResources().getDisplayMetrics().widthPixels,
						getResources().getDisplayMetrics().heightPixels - statusBarHeight);
			} else {
				displayRect = new Rect();
				getWindow().getDecorView().getWindowVisibleDisplayFrame(displayRect);
			}
		}
		return displayRect;
	}
	
	/**
	 * Builds the invite popup once. On each call it rebinds the listener, resets the texts and
	 * clears the code field, then shows the popup centred and scales the card in.
	 */
	public final void showInviteWindow(String hintString, String oneKeyStr,
			String inviteCodeButtonStr, View.OnClickListener listener) {
		if (inviteWindow == null) {
			inviteView = getLayoutInflater().inflate(R.layout.lay_dialog_two_button_edittext, null);
			inviteAlphaView = inviteView.findViewById(R.id.vInviteAlph);
			inviteContainer = (LinearLayout) inviteView.findViewById(R.id.llInviteWindow);
			
			inviteTitle = (TextView) inviteView.findViewById(R.id.tvInviteWindowTitle);
			inviteSubTitle = (TextView) inviteView.findViewById(R.id.tvInviteWindowSubTitle);
			inviteCodeEdit = (EditText) inviteView.findViewById(R.id.etInviteWindowInviteCode);
			
			inviteOneKeyButton = (TextView) inviteView.findViewById(R.id.tvInviteWindowOneKeyJoin);
			inviteSureButton = (TextView) inviteView.findViewById(R.id.tvInviteWindowSure);
			
			// -1 is MATCH_PARENT for both sizes, so the popup covers the window. The card is set
			// to three quarters of the screen width: 1080 px gives 810.
			inviteWindow = new PopupWindow(inviteView, -1, -1, false);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inviteContainer.getLayoutParams();
			int width = getResources().getDisplayMetrics().widthPixels;
			params.width = width * 3 / 4;
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			inviteContainer.setLayoutParams(params);

			inviteWindow.setBackgroundDrawable(getResources().getDrawable(R.color.cClear));
			inviteWindow.setOutsideTouchable(true);
			// Focus has to be enabled for the invite code EditText inside the popup to receive
			// keyboard input.
			inviteWindow.setFocusable(true);
			inviteWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED);
			inviteWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		}
		
		// The same listener receives both buttons and the full-screen root view, so it has to tell
		// them apart by view id.
		inviteSureButton.setOnClickListener(listener);
		inviteOneKeyButton.setOnClickListener(listener);
		inviteView.setOnClickListener(listener);

		if (hintString == null) {
			inviteTitle.setVisibility(View.GONE);
		} else {
			inviteTitle.setText(hintString);
			inviteTitle.setVisibility(View.VISIBLE);
		}
		// The code field is cleared on every show, so text from an earlier use does not carry
		// over.
		inviteCodeEdit.setText("");
		inviteSureButton.setText(oneKeyStr);
		inviteOneKeyButton.setText(inviteCodeButtonStr);

		// showAtLocation uses rootView's window token, so rootView must already be attached to a
		// window.
		inviteWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);

		Animation scalAlpha0 = AnimationUtils.loadAnimation(this, R.anim.anim_scal_alpha_021);
		scalAlpha0.setFillAfter(true);
		inviteContainer.startAnimation(scalAlpha0);
	}
	

	/**
	 * Uses the same build-once pattern as showInviteWindow. A null title or message hides that
	 * line instead of showing empty text.
	 */
	public final void showTwoButtonWindow(String hintString, String msgString,
			String leftButtonStr, String rightButtonStr,
			View.OnClickListener listener) {
		if (twoButtonWindow == null) {
			twoButtonView = getLayoutInflater().inflate(R.layout.lay_dialog_tow_btn, null);
			
			twoButtonContainer = (LinearLayout) twoButtonView.findViewById(R.id.llTwoBtnWindow);
			
			twoButtonTitle = (TextView) twoButtonView.findViewById(R.id.tvTowBtnWindowTitle);
			twoButtonMsg = (TextView) twoButtonView.findViewById(R.id.tvTowBtnWindowMsg);
			
			twoButtonLeft = (TextView) twoButtonView.findViewById(R.id.tvTowBtnWindowLeft);
			twoButtonRight = (TextView) twoButtonView.findViewById(R.id.tvTowBtnWindowRight);
			
			twoButtonWindow = new PopupWindow(twoButtonView, -1, -1, false);
			twoButtonWindow.setBackgroundDrawable(getResources().getDrawable(R.color.c99c7c6cd));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) twoButtonContainer.getLayoutParams();
			int width = getResources().getDisplayMetrics().widthPixels;
			params.width = width * 3 / 4;
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			twoButtonContainer.setLayoutParams(params);
		}

		twoButtonLeft.setOnClickListener(listener);
		twoButtonRight.setOnClickListener(listener);
		// The root view also gets the listener, so taps on the backdrop reach the caller.
		twoButtonView.setOnClickListener(listener);
		
		if (hintString == null) {
			twoButtonTitle.setVisibility(View.GONE);
		} else {
			twoButtonTitle.setText(hintString);
			twoButtonTitle.setVisibility(View.VISIBLE);
		}
		
		if (msgString == null) {
			twoButtonMsg.setVisibility(View.GONE);
		} else {
			twoButtonMsg.setText(msgString);
			twoButtonMsg.setVisibility(View.VISIBLE);
		}
		
		twoButtonLeft.setText(leftButtonStr);
		twoButtonRight.setText(rightButtonStr);

		twoButtonWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
		Animation scalAlpha0 = AnimationUtils.loadAnimation(this, R.anim.anim_scal_alpha_021);
		scalAlpha0.setFillAfter(true);
		scalAlpha0.setAnimationListener(new NoOpAnimListener(this));
		twoButtonContainer.startAnimation(scalAlpha0);
	}
	
	/**
	 * Plays a fade on the backdrop and a scale-out on the card. This method never calls dismiss()
	 * itself; that is left to the listener on the card animation.
	 */
	public final void hideInviteWindow() {
		if (inviteWindow != null && inviteWindow.isShowing()) {
			inviteAlphaView.startAnimation(AnimationUtils.loadAnimation(NoTitleFragAct.this, R.anim.anim_alpha_120));
			Animation inviteAnimation = AnimationUtils.loadAnimation(NoTitleFragAct.this, R.anim.anim_scal_alpha_120);
			inviteAnimation.setFillAfter(true);
			inviteAnimation.setAnimationListener(new InviteWindowDismissOnAnimEndListener(this));
			inviteContainer.startAnimation(inviteAnimation);
		}
	}
	
	/**
	 * Only starts the scale-out with its listener attached; dismiss() is not called in this
	 * method.
	 */
	public final void hideTwoButtonWindow() {
		if (twoButtonWindow != null && twoButtonWindow.isShowing()) {
			Animation scalAlpha120 = AnimationUtils.loadAnimation(this, R.anim.anim_scal_alpha_120);
			scalAlpha120.setFillAfter(true);
			scalAlpha120.setAnimationListener(new TwoButtonWindowDismissOnAnimEndListener(this));
			twoButtonContainer.startAnimation(scalAlpha120);
		}
	}

	/**
	 * Hides any loading dialog first. A non-null messageString is shown in the one-button popup,
	 * with the notice title, the sure label and a new listener carrying button. Otherwise a
	 * non-null message falls back to a toast, and with both null nothing is shown. Every path
	 * returns false.
	 */
	public final boolean showOneButtonWindow(int button, String message, String messageString) {
		hideLoading();
		if (messageString != null) {
			String title = getResources().getString(R.string.notice);
			String sure = getResources().getString(R.string.sure);
			
			OneButtonWindowClickListener listener = new OneButtonWindowClickListener(this, button);

			if (oneButtonWindow == null) {
				oneButtonView = getLayoutInflater().inflate(R.layout.lay_dialog_one_btn, null);
				oneButtonAlphaView = oneButtonView.findViewById(R.id.vOneBtnAlph);
				oneButtonContainer = (LinearLayout) oneButtonView.findViewById(R.id.llOneBtn);
				
				oneButtonTitle = (TextView) oneButtonView.findViewById(R.id.tvOneBtnWindowTitle);
				oneButtonMsg = (TextView) oneButtonView.findViewById(R.id.tvOneBtnWindowMsg);
				
				oneButtonSure = (TextView) oneButtonView.findViewById(R.id.tvOneBtnWindowSure);

				oneButtonWindow = new PopupWindow(oneButtonView, -1, -1, false);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) oneButtonContainer.getLayoutParams();
				int width = getResources().getDisplayMetrics().widthPixels;
				params.width = width * 3 / 4;
				params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
				oneButtonContainer.setLayoutParams(params);
				oneButtonWindow.setBackgroundDrawable(getResources().getDrawable(R.color.cClear));
			}
			
			oneButtonSure.setOnClickListener(listener);

			if (title == null) {
				oneButtonTitle.setVisibility(View.GONE);
			} else {
				oneButtonTitle.setVisibility(View.VISIBLE);
			}
			oneButtonTitle.setText(title);
			
			if (messageString == null) {
				oneButtonMsg.setVisibility(View.GONE);
			} else {
				oneButtonMsg.setVisibility(View.VISIBLE);
			}
			oneButtonMsg.setText(messageString);
			
			oneButtonWindow.showAtLocation(rootView, Gravity.CENTER_VERTICAL, 0, 0);
			Animation scalAlpha0 = AnimationUtils.loadAnimation(NoTitleFragAct.this, R.anim.anim_scal_alpha_021);
			scalAlpha0.setFillAfter(true);
			oneButtonContainer.startAnimation(scalAlpha0);
		} else if (message != null) {
			showToast(message);
		}

		return false;
	}

	/**
	 * Dismisses the window at once, without playing an exit animation on the card.
	 */
	public final void hideOneButtonWindow() {
		if (oneButtonWindow != null && oneButtonWindow.isShowing()) {
			oneButtonWindow.dismiss();
			Animation scalAlpha120 = AnimationUtils.loadAnimation(this, R.anim.anim_scal_alpha_021);
			scalAlpha120.setFillAfter(true);
			scalAlpha120.setAnimationListener(new StartAnimChainListener(this));
		}
	}

	/**
	 * Builds the full-screen action sheet once. On every call it rebuilds the adapter and sizes
	 * the list area to fit the items, capped so the sheet stays below the title bar.
	 */
	public final void showActionSheet(String titleString, String[] items, int[] rgb, int[] rgbAlpha, OnItemClickListener listener) {
		if (actionSheetWindow == null) {
			actionSheetView = getLayoutInflater().inflate(R.layout.lay_dialog_actionsheet_only_list, null);
			actionSheetTitle = (TextView) actionSheetView.findViewById(R.id.tvActionSheetTitle);
			actionSheetContent = (LinearLayout) actionSheetView.findViewById(R.id.llContentView);
			BackClickListener backClickListener = new BackClickListener(NoTitleFragAct.this);
			actionSheetView.setOnClickListener(backClickListener);
			actionSheetList = (ListView) actionSheetView.findViewById(R.id.lvActionSheet);

			// Sized to the display in pixels and shown against the decor view, so the action sheet
			// does not depend on rootView.
			actionSheetWindow = new PopupWindow(actionSheetView, getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels, false);
			actionSheetWindow.setBackgroundDrawable(getResources().getDrawable(R.color.cClear));
		}

		// Extra height for the title row: one item height plus two dividers, or 0 when there is no
		// title.
		int h = 0;
		if (titleString == null) {
			actionSheetTitle.setVisibility(View.GONE);
		} else {
			actionSheetTitle.setText(titleString);
			actionSheetTitle.setVisibility(View.VISIBLE);
			h = (int) (getResources().getDimension(R.dimen.itemActionSheetHeight)
					+ getResources().getDimension(R.dimen.itemActionSheetOnlyLvDividerHeight) * 2);
		}
		actionSheetAdapter = new ActionSheetAdapter(getLayoutInflater(), items, rgbAlpha, rgb, listener);
		actionSheetList.setAdapter(actionSheetAdapter);

		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionSheetContent.getLayoutParams();
		// Height is items×itemHeight + (items−1)×divider + 2×padding + h, capped at screen height
		// − getDisplayRect().top − title bar height. Example: 4 items of 100 px, 2 px dividers, 20
		// px padding and a title where h = 104 give 400+6+40+104 = 550. On a 1920 px screen with
		// top 72 and a 96 px title bar the cap is 1752, so 550 is used. items must be non-null.
		params.height = Math.min((int) (getResources().getDimension(R.dimen.itemActionSheetOnlyLvHeight) * items.length
				+ getResources().getDimension(R.dimen.itemActionSheetOnlyLvDividerHeight) * (items.length - 1)
				+ getResources().getDimension(R.dimen.itemActionSheetOnlyLvPadding) * 2) + h, (int) (getResources()
				.getDisplayMetrics().heightPixels - getDisplayRect().top - getResources().getDimension(R.dimen.titleViewHeight)));
		actionSheetContent.setLayoutParams(params);
		
		actionSheetAdapter.notifyDataSetChanged();
		Animation anim_b20 = AnimationUtils.loadAnimation(this, R.anim.anim_b20);
		anim_b20.setFillAfter(true);
		actionSheetContent.startAnimation(anim_b20);
		
		actionSheetWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Works like showActionSheet but never adds title height. When hasHeader is false and an
	 * adapter already exists, items, colours and listener go unused: the existing adapter is only
	 * notified and the old height is kept.
	 */
	public final void refreshActionSheet(String[] items, int[] rgb,
		int[] rgbAlpha, boolean hasHeader, OnItemClickListener listener) {
		if (actionSheetWindow == null) {
			actionSheetView = getLayoutInflater().inflate(R.layout.lay_dialog_actionsheet_only_list, null);
			actionSheetTitle = (TextView) actionSheetView.findViewById(R.id.tvActionSheetTitle);
			actionSheetContent = (LinearLayout) actionSheetView.findViewById(R.id.llContentView);
			
			BackClickListener backClickListener = new BackClickListener(this);
			actionSheetView.setOnClickListener(backClickListener);
			actionSheetList = (ListView) actionSheetView.findViewById(R.id.lvActionSheet);

			actionSheetWindow = new PopupWindow(actionSheetView, getResources().getDisplayMetrics().widthPixels,
					getResources().getDisplayMetrics().heightPixels, false);
			actionSheetWindow.setBackgroundDrawable(getResources().getDrawable(R.color.cClear));
		}
		
		if (hasHeader || actionSheetAdapter == null) {
			actionSheetAdapter = new ActionSheetAdapter(getLayoutInflater(), items, rgbAlpha, rgb, listener);
			actionSheetList.setAdapter(actionSheetAdapter);
			
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) actionSheetContent.getLayoutParams();
			params.height = Math.min((int) (getResources().getDimension(R.dimen.itemActionSheetOnlyLvHeight) * items.length
					+ getResources().getDimension(R.dimen.itemActionSheetOnlyLvDividerHeight) * (items.length - 1)
					+ getResources().getDimension(R.dimen.itemActionSheetOnlyLvPadding) * 2),
					(int) (getResources().getDisplayMetrics().heightPixels - getDisplayRect().top - getResources().getDimension(R.dimen.titleViewHeight)));
			actionSheetContent.setLayoutParams(params);
		}
		actionSheetAdapter.notifyDataSetChanged();
		
		Animation anim_b20 = AnimationUtils.loadAnimation(this, R.anim.anim_b20);
		anim_b20.setFillAfter(true);
		actionSheetContent.startAnimation(anim_b20);

		actionSheetWindow.showAtLocation(getWindow().getDecorView(),
				Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Fades the whole sheet and slides the content out. This method never calls dismiss() itself;
	 * the listener is attached to the slide animation after that animation has started.
	 */
	public final void hideActionSheet() {
		if (actionSheetWindow != null && actionSheetWindow.isShowing()) {
			actionSheetView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_alpha_120));
			Animation translate02b = AnimationUtils.loadAnimation(this, R.anim.anim_02b);
			translate02b.setFillAfter(true);
			actionSheetContent.startAnimation(translate02b);
			translate02b.setAnimationListener(new ActionSheetDismissOnAnimEndListener(this));
		}
	}

	public final boolean isActionSheetShowing() {
		if (actionSheetWindow != null && actionSheetWindow.isShowing()) { return true; }
		return false;
	}

	/**
	 * Refreshes the visible list after the adapter's data has changed; it does nothing before the
	 * first sheet has been built.
	 */
	public final void refreshActionSheetAdapter() {
		if (actionSheetAdapter != null) { actionSheetAdapter.notifyDataSetChanged(); }
	}

	/**
	 * The first message creates the toast, and later calls only change its text. setText and
	 * show() run on every call, including the first.
	 */
	public final void showToast(String message) {
		if (toast == null) { toast = Toast.makeText(this, message, Toast.LENGTH_SHORT); }
		toast.setText(message); toast.show();
	}

	/**
	 * Clears the spNameUser preferences, calls ActivityStack.finishAll and closes the IM database
	 * helper. When clazz is given, it starts that activity and finishes this one with the
	 * right-fade transition; with clazz null, no new activity is started.
	 */
	public final void logoutAndGoTo(Class<? extends NoTitleFragAct> clazz) {
		String logBefore = "loginOut1-->" + ActivityStack.getActivities().size();
		AppUtils.log();
		// commit() writes synchronously and returns whether the clear was persisted.
		boolean clearOldVers = getSharedPreferences("spNameUser", Context.MODE_PRIVATE).edit().clear().commit();
		ActivityStack.finishAll();
		String logCleared = "loginOut2-->" + ActivityStack.getActivities().size() + " suc->" + clearOldVers;
		AppUtils.log();
		ImDbHelper.getInstance(getApplicationContext()).close();
		if (clazz != null) {
			Intent it = new Intent(NoTitleFragAct.this, clazz);
			startActivity(it);
			finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		}
		String logAfter = "loginOut3-->" + ActivityStack.getActivities().size();
		AppUtils.log();
	}

	/**
	 * Looks both views up by id on every call instead of using the cached fields.
	 */
	public final void setTitleRightEnabled(boolean enable) {
		findViewById(R.id.llTitleRight).setEnabled(enable);
		findViewById(R.id.tvTitleRight).setEnabled(enable);
	}

	public final void disableSwipeGesture() { if (swipeBackLayout != null) { swipeBackLayout.setEnableGesture(false); } }

	/**
	 * The dialog is created once with a translucent, no-title style. isCancelable is applied again
	 * on every call, so the latest caller decides whether back can dismiss the dialog.
	 */
	public final void showLoading(boolean isCancelable) {
		if (loadingDialog == null) {
			loadingDialog = new Dialog(NoTitleFragAct.this, R.style.Translucent_NoTitle);
			loadingDialog.setContentView(R.layout.lay_dialog_loading);
		}
		loadingDialog.setCancelable(isCancelable);
		loadingDialog.show();
	}

	public final void hideLoading() {
		if (loadingDialog != null && loadingDialog.isShowing()) { loadingDialog.dismiss(); }
	}
	
	public final void dismissTipWindow() { if (tipWindow != null && tipWindow.isShowing()) { tipWindow.dismiss(); } }

	/**
	 * Build-once rating popup. Each call binds a new MarkWindowClickListener, wrapping the
	 * caller's listener, to both buttons and resets the bar to zero and enabled, so an earlier
	 * rating does not carry over.
	 */
	public final void showMarkWindow(String titleString, OnItemClickListener listener) {
		if (markWindow == null) {
			markView = getLayoutInflater().inflate(R.layout.lay_dialog_mark, null);
			// The backdrop reports to this activity's onClick, not to the caller's listener.
			markView.setOnClickListener(this);
			markContainer = (LinearLayout) markView.findViewById(R.id.llMarkWindow);
			
			markTitle = (TextView) markView.findViewById(R.id.tvMarkWindowTitle);
			markRatingBar = (RatingBar) markView.findViewById(R.id.ratingBarMarkWindow);
			markBottomButtons = (LinearLayout) markView.findViewById(R.id.llMarkWindowBottomTvs);
			markLeftQuit = (TextView) markView.findViewById(R.id.tvMarkWindowLeftQuit);
			markRightSure = (TextView) markView.findViewById(R.id.tvMarkWindowRightSure);

			markWindow = new PopupWindow(markView, -1, -1, false);
			markWindow.setBackgroundDrawable(getResources().getDrawable(R.color.c99c7c6cd));
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) markContainer.getLayoutParams();
			int width = getResources().getDisplayMetrics().widthPixels;
			params.width = width * 3 / 4;
			params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
			markContainer.setLayoutParams(params);
		}

		MarkWindowClickListener actionListener = new MarkWindowClickListener(this, listener);
		markLeftQuit.setOnClickListener(actionListener);
		markRightSure.setOnClickListener(actionListener);

		markRatingBar.setProgress(0);
		markRatingBar.setEnabled(true);
		
		markTitle.setText(titleString);

		markWindow.showAtLocation(rootView, Gravity.CENTER_VERTICAL, 0, 0);
		Animation scalAlpha0 = AnimationUtils.loadAnimation(this, R.anim.anim_scal_alpha_021);
		scalAlpha0.setAnimationListener(new NoOpAnimListener(this));
		markContainer.startAnimation(scalAlpha0);
	}

	/**
	 * Only starts the scale-out with MarkWindowDismissOnAnimEndListener attached; this method
	 * never calls dismiss() itself.
	 */
	public final void hideMarkWindow() {
		if (markWindow != null && markWindow.isShowing()) {
			Animation scalAlpha120 = AnimationUtils.loadAnimation(this, R.anim.anim_scal_alpha_120);
			scalAlpha120.setAnimationListener(new MarkWindowDismissOnAnimEndListener(this));
			markContainer.startAnimation(scalAlpha120);
		}
	}
}
