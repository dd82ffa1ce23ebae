/*
 * Runs the main tabbed screen: four tab fragments share one frame container, an add action sheet
 * slides up above the tab bar, and two badges show unread counts. initContent starts the IM
 * service, registers three broadcast receivers and binds the API service; onCleanup unregisters
 * those receivers and unbinds the media and download services only when their bound flags are set.
 * The messages list keeps one latest text per conversation and the users list keeps the matching
 * partner profiles; loadMessagesFromDb and updateMessage keep both up to date, and fragments read
 * them through getMessages and getUsers. The add sheet's open state lives in the tag on addButton,
 * which animateAddButton flips and which toggleAddMenu and handleBack read.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.brivofen.music.loreley.LoreleyApp;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.bz.loreley.adapter.TabMenuAdapter;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.bz.loreley.fragment.HomeFragment;
import com.brivofen.bz.loreley.fragment.ImageListFrag;
import com.brivofen.bz.loreley.fragment.MineFragment;
import com.brivofen.bz.loreley.fragment.MsgFragment;
import com.brivofen.loreley.im.extra.ImReceiver;
import com.brivofen.loreley.im.extra.OtherUserInfo;
import com.brivofen.bz.loreley.service.impl.DownSrv;
import com.brivofen.bz.loreley.service.impl.HttpReceiver;
import com.brivofen.bz.loreley.service.impl.MediaPlayerReceiver;
import com.brivofen.bz.loreley.service.impl.MediaPlayerSrv;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.bz.loreley.view.BadgeView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * desc：首页界面
 */
public class MainAct extends NoTitleFragAct {

    /**
     * The three receivers are created and registered in initContent and unregistered in onCleanup
     * when non-null.
     */
    private ImReceiver imReceiver;
    private HttpReceiver httpReceiver;
    private MediaPlayerReceiver mediaPlayerReceiver;
    private RadioGroup tabGroup;
    private RelativeLayout addButton;
    private BadgeView chatBadge;
    private BadgeView activityBadge;
    /**
     * Index of the tab whose fragment is showing, 0 to 3; as an int field it starts at 0, so a
     * first switchTab(0, false) returns at once and only switchTab(0, true) builds the home
     * fragment.
     */
    private int currentTab;
    /**
     * Used by animateAddButton; the sheet animations in toggleAddMenu and hideAddMenu use their
     * own literal 250.
     */
    private final int animDuration = 250;
    /**
     * Holds one entry per conversation, the latest ImTextDb for it, matched with
     * isSameConversation against myUid.
     */
    private ArrayList<ImTextDb> messages;
    /**
     * Profiles of the other party in the conversations held in messages; loadUsers rebuilds it and
     * updateMessage adds or replaces entries.
     */
    List<OtherUserInfo> users;
    /**
     * Read from preferences in initContent and used to pick the other side's uid out of each
     * message.
     */
    private String myUid;
    private RelativeLayout addNewButton;
    private ImageView addNewIcon;
    LinearLayout addMenuBottom;
    FrameLayout mainContainer;

    String lastDownloadedUrl;

    public MediaPlayerSrv mediaPlayerSrv;
    public DownSrv downloadSrv;
    /**
     * Checked in onCleanup so that only a connection that was bound gets unbound.
     */
    boolean serviceBound = false;
    boolean downloadBound = false;

    /**
     * handleActivityResult reloads the mine fragment's photos when this request code returns
     * result code 528006.
     */
    public final int requestCodeEdit = 500;

    private TabMenuAdapter addMenuAdapter;
    private ListView addMenuList;
    View addMenuView;
    private View addMenuBg;
    /**
     * Two slots, filled in place by loadAddMenuTexts and handed to the sheet's adapter.
     */
    private String[] addMenuTexts = new String[2];
    private final int addMenuCodeFirst = 200;
    private final int addMenuCodeSecond = 201;
    private final int addMenuCodeThird = 202;
    private final int addMenuCodeFourth = 203;

    ImageView addIcon;

    HomeFragment homeFragment;
    ImageListFrag imageListFragment;
    MsgFragment msgFragment;
    MineFragment mineFragment;
    /**
     * Uids whose profile request has already been sent; requestUnknownUsers drops these so the
     * same uid is not asked for twice.
     */
    List<String> knownUserIds = new ArrayList<String>();

    ServiceConnection mediaConnection = new MainMediaServiceConnection(MainAct.this);

    ServiceConnection downloadConnection = new MainDownServiceConnection(MainAct.this);

    /**
     * Fills the inherited apiConnection, imConnection and handler fields with this screen's own
     * implementations at construction, before any lifecycle callback runs.
     */
    public MainAct() {
        apiConnection = new MainPlayerServiceConnection(this);
        imConnection = new MainServiceConnection(this);
        handler = new MainHandler(this);
    }

    /**
     * Shows the add action sheet, or hides it when it is open.
     */
    private final void toggleAddMenu() {
        // The tag is true while the sheet is closed and false while it is open. animateAddButton
        // flips it on every call, and initViews seeds it with true. That call must run
        // first, or the Boolean cast fails on a null tag.
        if((Boolean)addButton.getTag()) {
            // to show
            if(addMenuView == null || addMenuView.getParent() == null) {
                // The sheet is inflated once and kept; later openings only re-attach it.
                if(addMenuView == null) {
                    addMenuView = getLayoutInflater().inflate(R.layout.lay_v_add_view, null);
                    addMenuView.setOnClickListener(this);
                    addMenuList = (ListView) addMenuView.findViewById(R.id.lvTabActionSheet);
                    addMenuBg = (View) addMenuView.findViewById(R.id.vTabActionSheetBg);
                    // The texts have to be loaded before the adapter is built, because the adapter
                    // is given the array.
                    loadAddMenuTexts();
                    addMenuAdapter = new TabMenuAdapter(this, addMenuTexts, new MainItemClickListener(MainAct.this));
                    addMenuList.setAdapter(addMenuAdapter);
                 }
                // Runs on every opening, not only right after inflation.
                addMenuAdapter.notifyDataSetChanged();
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Anchoring the sheet above the tab bar keeps the bar visible and reachable under
                // it.
                params.addRule(RelativeLayout.ABOVE, R.id.llMainActTab);

                // A view that already has a parent cannot be added again (addView throws
                // IllegalStateException), so the view is attached only when detached.
                if(addMenuView.getParent() == null) {
                    ((RelativeLayout) rootView).addView(addMenuView, params);
                }

                // Distance the list slides: item height times count, plus (count - 1) dividers,
                // bottom margin and tab bar height; e.g. 2 items of 50 px, 1 px divider, 10 px
                // margin, 48 px bar gives 100 + 1 + 10 + 48 = 159, truncated to int. hideAddMenu
                // uses the same formula, so the two must stay equal.
                int height = (int) (getResources().getDimension(R.dimen.itemAddViewLvItemHeight) * addMenuAdapter.getCount()
                        + (addMenuAdapter.getCount() - 1) * getResources().getDimension(R.dimen.itemAddviewLvDividerHeight)
                        + getResources().getDimension(R.dimen.itemAddviewLvMarginBottomHeight)
                        + getResources().getDimension(R.dimen.tabBarHeight));
                // Starts the list height pixels below its place and slides it up; fillAfter keeps
                // it at the end position.
                Animation move = new TranslateAnimation(0, 0, height, 0);
                move.setFillAfter(true);
                move.setDuration(250);
                move.setInterpolator(new SheetInterpolator());

                // The dimmed background fades in from 0.1 alpha alongside the list slide.
                AlphaAnimation showBg = new AlphaAnimation(0.1f, 1.0f);
                showBg.setDuration(250);

                addMenuBg.startAnimation(showBg);
                addMenuList.startAnimation(move);
            }
            // With false, animateAddButton sets the tag to false (open), attaches the bottom
            // overlay and disables the tab buttons.
            animateAddButton(false);
        }
        else {
            // to hide
            hideAddMenu(true);
            // hideAddMenu slides the sheet away; animateAddButton(true) sets the tag back to true
            // and enables the tabs again.
            animateAddButton(true);
        }
    }

	/** ActionSheet菜单数据加载*/
    private void loadAddMenuTexts() {
        // Only the first two array items are read, so the array needs at least two entries.
        String[] strings = getResources().getStringArray(R.array.tabAddListViewItemTvTexts);
        addMenuTexts[0] = strings[0];
        addMenuTexts[1] = strings[1];
    }

    /**
     * otherUids is a comma-separated uid string; a single uid splits into one element. blockUi
     * only decides whether the loading indicator is shown.
     */
    private void loadUserInfo(final String otherUids, final boolean blockUi) {
        if (blockUi) {
            showLoading(false);
        }
        // Kept as "in flight" until MainUserListCallback.onComplete removes them.
        knownUserIds.addAll(Arrays.asList(otherUids.split(",")));
        // The callback receives the same uid string that was sent.
        serviceApi.otherProfile(otherUids, new MainUserListCallback(MainAct.this, otherUids));
    }

    /**
     * Builds a comma-separated string of the uids not yet in knownUserIds; e.g. ["a", "b", "c"]
     * with "b" known gives "a,c". Repeats within the input are kept, so ["a", "a"] gives "a,a".
     */
    private void requestUnknownUsers(final List<String> otherUids) {
        final StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < otherUids.size(); i++) {
            if (!knownUserIds.contains(otherUids.get(i))) {
                // The comma goes in only before the second and later uids, so the string never
                // starts with one.
                if (stringBuilder.length() > 0) {
                    stringBuilder.append(',');
                }
                stringBuilder.append(otherUids.get(i));
            }
        }

        // When every uid is already known, no request is sent and no loading indicator is shown.
        if (stringBuilder.length() == 0) {
            return;
        }
        loadUserInfo(stringBuilder.toString(), true);
    }

    @Override
    public final void initContent() {
        ((LoreleyApp)getApplication()).initUserState();
        ((LoreleyApp) getApplication()).initImState();
        // Starts the IM service by an implicit intent with this action string.
        startService(new Intent("com.brivofen.bz.loreley.isrv.iml.ImSrv.ACTION"));
        myUid = PreferenceUtils.getString2(MainAct.this, "spNameUser", "my_uid", "");

        // After this screen opens, autoLogin is stored as true.
        if(!PreferenceUtils.getBoolean2(MainAct.this, "spNameUser", "autoLogin")) {
            PreferenceUtils.putBoolean2(MainAct.this, "spNameUser", "autoLogin", true);
        }

        // rootView must be a RelativeLayout, because the add sheet and bottom overlay code cast it
        // to one.
        rootView = getLayoutInflater().inflate(R.layout.lay_act_main, null);
        setContentView(rootView);

        disableSwipeGesture();

        // Each receiver listens only on its own action string.
        httpReceiver = new MainHttpReceiver(this);
        IntentFilter httpIf = new IntentFilter("com.brivofen.bz.loreley.isrv.iml.HttpReceiver.ACTION");
        registerReceiver(httpReceiver, httpIf);

        imReceiver = new MainImReceiver(this);
        IntentFilter imIf = new IntentFilter("com.brivofen.bz.loreley.im.extra.ImReceiver");
        registerReceiver(imReceiver, imIf);

        mediaPlayerReceiver = new MainMediaPlayerReceiver(this);
        IntentFilter mpIf = new IntentFilter("com.brivofen.bz.loreley.isrv.iml.MediaPlayerReceiver.ACTION");
        registerReceiver(mediaPlayerReceiver, mpIf);

        // Binding comes last, after the layout and the receivers are in place.
        bindApiService();
    }

    /**
     * 100 or more shows "99+"; e.g. 42 shows 42 and 150 shows "99+".
     */
    public final void setActivityBadge(int badgeNum) {
        if(badgeNum >= 100) {
            activityBadge.setText("99+");
        }
        else {
            activityBadge.setBadgeCount(badgeNum);
        }
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Only requestCodeEdit is handled, and only for result code 528006; every other result is
        // ignored.
        switch(requestCode) {
            case requestCodeEdit:
                if(resultCode == 528006) {
                    if(mineFragment != null) {
                        mineFragment.loadPhotos("0", true, false);
                    }
                }
        }
    }

    /**
     * Tab ids 0 to 3 select home, activity, message and mine. Another id still hides the current
     * fragment and stores the id, but shows nothing. Passing force redoes the switch for the tab
     * already showing.
     */
    public final void switchTab(int tabId, boolean force) {
        // Selecting the tab that is already showing does nothing unless force is set.
        if(currentTab == tabId && !force) {
            return;
        }
        // Any running download is moved on and playback is stopped before the fragment changes.
        stopBackgroundTasks();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment frag = null;
        // Hides the old tab's fragment when it exists and is visible; frag is assigned here only
        // for the null test.
        switch(currentTab) {
            case 0:
                if((frag = homeFragment) != null) {
                    if(!homeFragment.isHidden()) {
                        ft.hide(homeFragment);
                    }
                }
                break;
            case 1:
                if((frag = imageListFragment) != null) {
                    if(!imageListFragment.isHidden()) {
                        ft.hide(imageListFragment);
                    }
                }
                break;
            case 2:
                if((frag = msgFragment) != null) {
                    if(!msgFragment.isHidden()) {
                        ft.hide(msgFragment);
                    }
                }
                break;
            case 3:
                if((frag = mineFragment) != null) {
                    if(!mineFragment.isHidden()) {
                        ft.hide(mineFragment);
                    }
                }
                break;
        }
        currentTab = tabId;
        // Creates each tab's fragment on its first visit and adds it to the container; later
        // visits just show the kept instance.
        switch (currentTab) {
            case 0:
                if ((frag = homeFragment) == null) {
                    frag = homeFragment = new HomeFragment();
                    ft.add(R.id.frameLayoutMainAct, frag);
                }
                ft.show(frag);
                break;
            case 1:
                if ((frag = imageListFragment) == null) {
                    frag = imageListFragment = new ImageListFrag();
                    ft.add(R.id.frameLayoutMainAct, frag);
                }
                ft.show(frag);
                break;
            case 2:
                if ((frag = msgFragment) == null) {
                    frag = msgFragment = new MsgFragment();
                    ft.add(R.id.frameLayoutMainAct, frag);
                } else {
                    msgFragment.refreshList(); // Enforce reloading data after switching.
                }
                ft.show(frag);
                break;
            case 3:
                if ((frag = mineFragment) == null) {
                    frag = mineFragment = new MineFragment();
                    ft.add(R.id.frameLayoutMainAct, frag);
                }
                ft.show(frag);
                break;
        }
        // Allowing state loss lets the switch commit even after the activity state has been saved,
        // at the cost of that change not being restored.
        ft.commitAllowingStateLoss();
    }

    /**
     * If a conversation matching imText exists, its entry is replaced and its partner's profile is
     * refreshed without the loading indicator. Otherwise the text is appended as a new
     * conversation and its partner comes from the database or, if missing, from a request that
     * shows the loading indicator. The chat badge and the message list are refreshed in both
     * cases.
     */
    public final void updateMessage(ImTextDb imText) {
        int i;
        for(i = 0; i < messages.size(); i++) {
            if(messages.get(i).isSameConversation(imText, myUid)) {
                messages.set(i, imText);
                break;
            }
        }
        // i equals the size only when the loop found no matching conversation.
        if(i == messages.size()) {
            // Looks the partner up among the database's TIME_IN users.
            OtherUserInfo user = ImDbHelper.getInstance((LoreleyApp) getApplication()).findOtherUser(ImDbHelper.TimeRange.TIME_IN, imText.getOtherUid(myUid));
            if (user != null) {
                // Replaces the cached profile with the database copy, or appends it when the uid
                // is not cached yet.
                for (i = 0; i < users.size(); ++i) {
                    if (users.get(i).getUid().equals(user.getUid())) {
                        break;
                    }
                }
                if (i == users.size()) {
                    users.add(user);
                } else {
                    users.set(i, user);
                }
            } else {
                loadUserInfo(imText.getOtherUid(myUid), true);
            }
            // New conversations go to the end of the list.
            messages.add(imText);
        } else {
            // i still indexes the replaced entry here.
            loadUserInfo(messages.get(i).getOtherUid(myUid), false);
        }
        updateChatBadge();
        if(msgFragment != null) {
            msgFragment.refreshList();
        }
    }

    /**
     * Persisted in the spNameUser preferences under the key lastestActivityMaxId.
     */
    public final void saveLastActivityMaxId(String lastActivityMaxId) {
        PreferenceUtils.putString2(MainAct.this, "spNameUser", "lastestActivityMaxId", lastActivityMaxId);
    }

    /**
     * A null or empty url only shows a data error toast; otherwise downloadSrv must already be set
     * by the download connection.
     */
    public final void downloadAndPlay(String url, String tag) {
        if(TextUtils.isEmpty(url)) {
            showToast(getResources().getString(R.string.dataError));
        }
        else {
            downloadSrv.startDownload(url, tag, new MainDownloadListener(MainAct.this));
        }
    }

    /**
     * show true plays the icon back from 45 degrees and 1.5x scale to rest and enables the tab
     * buttons. show false attaches the bottom overlay to rootView, hides addIcon, turns the icon
     * to 45 degrees at 1.5x scale and disables the tab buttons. Every call flips the open-state
     * tag on addButton.
     */
    public final void animateAddButton(boolean show) {
        // The bottom overlay is inflated once and reused.
        if(addMenuBottom == null) {
            addMenuBottom = (LinearLayout) getLayoutInflater().inflate(R.layout.lay_v_main_bottom_add, null);
            addMenuBottom.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            addNewButton = (RelativeLayout) addMenuBottom.findViewById(R.id.rlAddNew);
            addNewIcon = (ImageView) addMenuBottom.findViewById(R.id.ivAddNew);
            addNewButton.setOnClickListener(this);
            addMenuBottom.setTag(true);
            addMenuBottom.setOnClickListener(this);
         }

        // toggleAddMenu and handleBack read this flipped tag to decide whether the sheet is open.
        addButton.setTag(!((Boolean) addButton.getTag()).booleanValue()); // Toggle the tag

        if(show) {
            // to hide the bottom bar
            AnimationSet animation = new AnimationSet(false);
            // Pivots are the centre of addIcon, taken from its laid-out size.
            Animation sc = new ScaleAnimation(1.5f, 1f, 1.5f, 1f, addIcon.getWidth() / 2, addIcon.getHeight() / 2);
            Animation ra = new RotateAnimation(45, 0, addIcon.getWidth() / 2, addIcon.getHeight() / 2);
            animation.setDuration(animDuration);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);
            animation.addAnimation(ra);
            animation.addAnimation(sc);

            animation.setAnimationListener(new HideViewAnimListener(MainAct.this));

            addNewIcon.startAnimation(animation);
        }
        else {
            // to show the bottom bar
            AnimationSet animation = new AnimationSet(false);
            Animation sc = new ScaleAnimation(1f, 1.5f, 1f, 1.5f, addIcon.getWidth() / 2, addIcon.getHeight() / 2);
            Animation ra = new RotateAnimation(0, 45, addIcon.getWidth() / 2, addIcon.getHeight() / 2);
            animation.setDuration(animDuration);
            animation.setRepeatCount(0);
            animation.setFillAfter(true);
            animation.addAnimation(ra);
            animation.addAnimation(sc);

            ((RelativeLayout) rootView).addView(addMenuBottom);
            // Reads the params that addView just assigned, so the bottom rule is applied to the
            // attached view.
            RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) addMenuBottom.getLayoutParams();
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            addMenuBottom.setLayoutParams(param);

            addIcon.setVisibility(View.GONE);
            addNewIcon.startAnimation(animation);
        }
        // Tab radio buttons are enabled only when show is true, so the tab cannot change while the
        // sheet is open; children that are not RadioButtons are left alone.
        for(int i = 0; i < tabGroup.getChildCount(); ++i) {
            if(tabGroup.getChildAt(i) instanceof RadioButton) {
                tabGroup.getChildAt(i).setEnabled(show);
            }
        }
    }

    @Override
    public final boolean handleBack() {
        // A false tag means the sheet is open, so back closes it; otherwise the screen finishes
        // with a fade. The method always returns true.
        if(!(Boolean)addButton.getTag()) {
            toggleAddMenu();
        }
        else {
            finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        }
        return true;
    }

    @Override
    public final void onCleanup() {
        if(imReceiver != null) {
            unregisterReceiver(imReceiver);
        }
        if(httpReceiver != null) {
            unregisterReceiver(httpReceiver);//关闭时取消注册服务
            httpReceiver = null;
        }
        if(mediaPlayerReceiver != null) {
            unregisterReceiver(mediaPlayerReceiver);
            mediaPlayerReceiver = null;
        }
        if (serviceBound) {
            unbindService(mediaConnection);
        }
        if (downloadBound) {
            unbindService(downloadConnection);
        }
    }

    /**
     * Does nothing when the sheet was never built or is not attached. With showAnim the list
     * slides down and the background fades before a listener takes over; without it the view is
     * removed at once.
     */
    public final void hideAddMenu(boolean showAnim) {
        if(addMenuView == null || addMenuView.getParent() == null) {
            return;
        }
        if(showAnim) {
            int height = (int) (getResources().getDimension(R.dimen.itemAddViewLvItemHeight) * addMenuAdapter.getCount()
                    + (addMenuAdapter.getCount() - 1) * getResources().getDimension(R.dimen.itemAddviewLvDividerHeight)
                    + getResources().getDimension(R.dimen.itemAddviewLvMarginBottomHeight)
                    + getResources().getDimension(R.dimen.tabBarHeight));
            // The reverse of the slide in toggleAddMenu, from the list's place down by the same
            // height.
            Animation move = new TranslateAnimation(0, 0, 0, height);
            move.setFillAfter(true);
            move.setDuration(250);

            addMenuList.startAnimation(move);

            AlphaAnimation hideBg = new AlphaAnimation(1.0f, 0.1f);
            hideBg.setDuration(250);

            move.setAnimationListener(new RemoveViewAnimListener(MainAct.this));

            addMenuBg.startAnimation(hideBg);
        }
        else {
            ((RelativeLayout)rootView).removeView(addMenuView);
        }
    }

    /**
     * Creates the shared lists, wires the tab group and add button, seeds the open-state tag and
     * styles both badges.
     */
    public final void initViews() {
        messages = new ArrayList<>();
        users = new ArrayList<>();

        mainContainer = (FrameLayout)findViewById(R.id.frameLayoutMainAct);

        TabCheckListener tabListener = new TabCheckListener(MainAct.this);
        tabGroup = (RadioGroup) findViewById(R.id.rgHomeAndActivity);
        // The listener is set before the first tab is checked below, so that check fires it.
        tabGroup.setOnCheckedChangeListener(tabListener);

        addButton = (RelativeLayout) findViewById(R.id.rlAdd);
        addButton.setOnClickListener(this);
        // Seeds the open-state tag with true (sheet closed) for toggleAddMenu, animateAddButton
        // and handleBack.
        addButton.setTag(true);

        addIcon = (ImageView) findViewById(R.id.ivAdd);

        RadioButton homeTab = (RadioButton)tabGroup.getChildAt(0);
        homeTab.setChecked(true);

        chatBadge = new BadgeView(MainAct.this);
        chatBadge.setTargetView(this.findViewById(R.id.v3));
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) chatBadge.getLayoutParams();
        // Integer division; e.g. a 1080 px wide display gives 1080 / 5 = 216, then 216 / 10 = 21
        // px.
        param.rightMargin = getDisplayRect().width() / 5 / 10;
        // One tenth of the tab bar height; e.g. 48 px gives 4 px after truncation.
        param.topMargin = (int) (getResources().getDimension(R.dimen.tabBarHeight) / 10.0f);
        chatBadge.setLayoutParams(param);

        chatBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        chatBadge.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
        chatBadge.setShadowLayer(2, -1, -1, Color.GRAY);
        chatBadge.setText(null);
        chatBadge.setTextSize(12);
        chatBadge.setTextColor(Color.WHITE);
        chatBadge.setEnabled(false);

        activityBadge = new BadgeView(MainAct.this);
        activityBadge.setTargetView(this.findViewById(R.id.v1));
        FrameLayout.LayoutParams param1 = (FrameLayout.LayoutParams) activityBadge.getLayoutParams();
        param1.rightMargin = getDisplayRect().width() / 5 / 10;
        param1.topMargin = (int) (getResources().getDimension(R.dimen.tabBarHeight) / 10.0f);
        activityBadge.setLayoutParams(param1);

        activityBadge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
        activityBadge.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC));
        activityBadge.setShadowLayer(2, -1, -1, Color.GRAY);
        activityBadge.setText(null);
        activityBadge.setTextSize(12);
        activityBadge.setTextColor(Color.WHITE);
        activityBadge.setEnabled(false);
    }

    /**
     * Overshoot curve: with s = t - 1 and tension T = 1.5 it returns s*s*((T + 1)*s + T) + 1. t =
     * 0 gives 1*(-2.5 + 1.5) + 1 = 0 and t = 1 gives 1. At t = 0.8, s = -0.2 gives 0.04*(-0.5 +
     * 1.5) + 1 = 1.04, so the sheet passes its place slightly before settling.
     */
    final class SheetInterpolator implements Interpolator {
        private final float tension;

        public SheetInterpolator() {
            tension = 1.5f;
        }

        @Override
        public final float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * ((tension + 1) * t + tension) + 1.0f;
        }
    }

    public final void updateChatBadge() {
        // Reads the count from the database on each call.
        final int count = ImDbHelper.getInstance(getApplicationContext()).countMessages(false, myUid, null);
        // This uses the same cap as setActivityBadge: 100 or more shows "99+".
        if (count >= 100) {
            chatBadge.setText("99+");
        } else {
            chatBadge.setBadgeCount(count);
        }
    }

    public final void clearActivityBadge() {
        // Setting the text to null empties the activity badge.
        activityBadge.setText(null);
    }

    @Override
    public void onClick(View v) {
        // AppUtils.isClickAllowed gates every click, so a click it rejects is dropped. All four
        // ids toggle the same sheet.
        if(AppUtils.isClickAllowed()) {
            switch (v.getId()) {
                case R.id.rlAdd:
                case R.id.rlTabActionSheet:
                case R.id.llAddCorver:
                case R.id.rlAddNew:
                    toggleAddMenu();
                    break;
            }
        }
    }

    /**
     * Merges the database texts into messages, replacing an entry with the same conversation or
     * appending a new one. Then it refreshes the badge, users and message list, and finally
     * requests profiles for partners that have no TIME_IN database entry.
     */
    public final void loadMessagesFromDb() {
        List<ImTextDb> imTexts = ImDbHelper.getInstance(getApplicationContext()).listTexts(ImDbHelper.SortOrder.DOWN_DESC);

        for(int i = 0; i < imTexts.size(); i++) {
            int j = 0;
            for (j = 0; j < messages.size(); ++j) {
                if (messages.get(j).isSameConversation(imTexts.get(i), myUid)) {
                    messages.set(j, imTexts.get(i));
                    break;
                }
            }
            if(j == messages.size()) {
                messages.add(imTexts.get(i));
            }
        }
        updateChatBadge();
        loadUsers();
        if(msgFragment != null) {
            msgFragment.refreshList();
        }

        // Use a temp list to save the other uids in messages.
        List<String> otherUids = new ArrayList<>();
        for(int i = 0; i < messages.size(); ++i) {
            otherUids.add(messages.get(i).getOtherUid(myUid));
        }
        // Get users from db.
        List<OtherUserInfo> userList = ImDbHelper.getInstance(getApplicationContext()).listOtherUsers(ImDbHelper.TimeRange.TIME_IN, ImDbHelper.SortOrder.DOWN_DESC);
        // Remove uids of users already stored in db from temp list.
        List<String> removedOtherUids = new ArrayList<>();
        // A uid is added to removedOtherUids once for each database user that matches it.
        for (int i = otherUids.size() - 1; i >= 0; --i) {
            for (int j = 0; j < userList.size(); j++) {
                if(otherUids.get(i).equals(userList.get(j).getUid())) {
                    removedOtherUids.add(otherUids.get(i));
                }
            }
        }
        // removeAll drops every occurrence; e.g. ["a", "b", "a"] with "a" in the database leaves
        // ["b"].
        otherUids.removeAll(removedOtherUids);

        if(otherUids.size() > 0) {
            // There's unknown users in messages, so we need to request API for users' info.
            requestUnknownUsers(otherUids);
        }
    }

    /**
     * Clears users and refills it from the TIME_ALL database users in message order. It returns
     * the same list object held by this screen.
     */
    public final List<OtherUserInfo> loadUsers() {
        final List<OtherUserInfo>
                userList = ImDbHelper.getInstance(getApplicationContext()).listOtherUsers(ImDbHelper.TimeRange.TIME_ALL, ImDbHelper.SortOrder.DOWN_DESC);
        users.clear();
        // Collect the users that appear in messages
        for(int i = 0; i < messages.size(); ++i) {
            for (int j = 0; j < userList.size(); ++j) {
                if (messages.get(i).getOtherUid(myUid).equals(userList.get(j).getUid())) {
                    users.add(userList.get(j));
                }
            }
            userList.size();
        }
        return users;
    }

    /**
     * Sets the four tab labels again from string resources.
     */
    public final void setTabTexts() {
        RadioButton tabHome = (RadioButton) rootView.findViewById(R.id.rbHome);
        tabHome.setText(getResources().getString(R.string.tabHome));
        RadioButton tabMessage = (RadioButton) rootView.findViewById(R.id.rbMsg);
        tabMessage.setText(getResources().getString(R.string.tabMsg));
        RadioButton tabActivity = (RadioButton) rootView.findViewById(R.id.rbActivity);
        tabActivity.setText(getResources().getString(R.string.tabActivity));
        RadioButton tabRbMine = (RadioButton) rootView.findViewById(R.id.rbMine);
        tabRbMine.setText(getResources().getString(R.string.tabMine));
    }

    public final void stopBackgroundTasks() {
        // When a download is in progress, startNextTask is called on the download service;
        // playback that is running is stopped.
        if(downloadSrv != null && !TextUtils.isEmpty(downloadSrv.getCurrentUrl())) {
            downloadSrv.startNextTask();
        }
        if(mediaPlayerSrv != null && mediaPlayerSrv.isPlaying(null)) {
            mediaPlayerSrv.stop();
        }
    }

    /**
     * Removes all tab fragments and selects the first tab again.
     */
    public final void resetTabs()
    {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if(homeFragment != null) {
            ft.remove(homeFragment);
            homeFragment = null;
        }

        if(imageListFragment != null) {
            ft.remove(imageListFragment);
            imageListFragment = null;
        }

        if(msgFragment != null) {
            ft.remove(msgFragment);
            msgFragment = null;
        }

        if(mineFragment != null) {
            ft.remove(mineFragment);
            mineFragment = null;
        }

        // commitAllowingStateLoss only schedules the removal, so the container's views are cleared
        // at once on the next line.
        ft.commitAllowingStateLoss();

        mainContainer.removeAllViews();

        // Reset texts
        loadAddMenuTexts();
        // Reset to the first tab; clearing the check first makes the listener fire even when the
        // first tab was already checked.
        tabGroup.clearCheck();
        ((RadioButton)tabGroup.getChildAt(0)).setChecked(true);
    }

    /**
     * Returns the live list, so callers see later updates and their changes affect this screen.
     */
    public final ArrayList<ImTextDb> getMessages() {
        return messages;
    }

    /**
     * Returns the live list that loadUsers and updateMessage change.
     */
    public final List<OtherUserInfo> getUsers() {
        return users;
    }

    /**
     * Asks the IM service to sync only when it is bound; otherwise nothing happens.
     */
    public final void refreshMainPage() {
        if(imService != null) {
            imService.startSync();
        }
    }

}
