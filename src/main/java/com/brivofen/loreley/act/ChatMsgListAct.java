/*
 * Runs a one-to-one chat screen. initContent binds the API service, loadUserInfos requests missing
 * profiles, and loadHistory builds the message list, input and RecyclerView from the local IM
 * database. Sending goes through imService with an id one past the stored sent maximum. A
 * ChatMsgReceiver is registered once for the ImReceiver action and unregistered in onCleanup. A
 * title-bar menu offers follow toggling, a per-peer background, blocking, reporting and quitting;
 * background choice returns through handleActivityResult. peerUserInfo must be set before
 * loadHistory or the menu run, since both read it.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.ChatMsgAdapter;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.chatdb.ImDbHelper;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.loreley.im.extra.ImReceiver;
import com.brivofen.loreley.im.extra.MaxIdInfo;
import com.brivofen.loreley.im.extra.OtherUserInfo;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.loreley.utils.PreferenceUtils;
import com.brivofen.bz.loreley.view.OnKeyBoardStateChangeListener;
import com.brivofen.bz.loreley.view.RelativeKeyBoardLayout;
import com.brivofen.bz.loreley.view.recycleview.ABaseLinearLayoutManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天消息列表页
 * */
public class ChatMsgListAct extends NoTitleFragAct implements
		OnItemClickListener, OnKeyBoardStateChangeListener {

	private TextView sendView;
	private String[] actionItems;
	private int[] actionColors;
	private int[] actionTextColors;

	// 界面变量
	List<ImTextDb> msgList;
	EditText msgInput;
	RecyclerView msgRecyclerView;
	ChatMsgAdapter msgAdapter;
	String toUid; // 接收消息的ID
	String myUid; // 自己的ID
	OtherUserInfo peerUserInfo; // 接收消息用户信息
	OtherUserInfo myUserInfo; // 自己的用户信息
	Bitmap chatBackground; // 聊天背景图片
	ImageView chatBgView; // 聊天背景图片
	/**
	 * The limit counts bytes from String.getBytes() in the platform default charset, not
	 * characters. Under UTF-8 a Chinese character takes three bytes, so about 3413 of them fit.
	 */
	private final int maxMsgBytes = 10240; // 消息最大长度(bytes)
	/**
	 * A report sends at most this many of the newest entries in msgList.
	 */
	private final int historyCount = 10; // 举报时上传的消息记录条数
	/**
	 * This starts true, so the first menu tap hides the soft input even before any keyboard state
	 * event arrives.
	 */
	private boolean keyboardShown = true;

	public ChatMsgListAct() {
		// 初始化接口连接
		this.apiConnection = new ChatMsgListServiceConnection(this);
		this.imConnection = new ChatMsgServiceConnection(this);
		this.handler = new ChatMsgHandler(this);
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		switch (requestCode) {
		// 设置聊天背景回调
		case requestSetChatBg:
			// 已设置
			if (resultCode == RESULT_OK) {
				// 背景已清除
				if (data == null) {
					// A successful result with no Intent means the background was cleared. The
					// view is emptied before the bitmap is recycled, so it never draws a recycled
					// bitmap.
					chatBgView.setImageBitmap(null);
					releaseChatBackground();
					return;
				}
				// The chosen image path arrives in the "outFilePath" extra. ImageSendThread
				// handles it off the UI thread while the loading indicator shows. Other result
				// codes and request codes are ignored.
				String orgPath = data.getStringExtra("outFilePath");
				showLoading(false);
				// 在子线程中处理所选图片
				ImageSendThread sender = new ImageSendThread(ChatMsgListAct.this, orgPath);
				sender.start();
			}
			break;
		default:
			break;
		}
	}

	private final int requestBase = 100;
	private final int requestSetChatBg = requestBase + 0; // 设置聊天背景
	private final int requestBgCamera = requestBase + 1;
	private final int requestBgGallery = requestBase + 2;
	private final int requestBgCrop = requestBase + 3;
	private final int menuActionA = requestBase + 10;
	private final int menuActionB = requestBase + 11;
	private final int menuActionC = requestBase + 12;
	private final int menuActionD = requestBase + 13;
	private final int menuResultA = requestBase + 20;
	private final int menuResultB = requestBase + 21;
	private final int menuResultC = requestBase + 22;
	private final int menuResultD = requestBase + 23;
	private final int menuStateA = requestBase + 30;
	private final int menuStateB = requestBase + 31;
	private final int menuStateC = requestBase + 32;
	private final int menuStateD = requestBase + 33;
	private final int msgTypeText = requestBase + 100;
	private final int msgTypeImage = requestBase + 101;

	/**
	 * Builds the five-entry sheet once: labels, background color resource ids in actionColors, and
	 * resolved text colors in actionTextColors. Every call then refreshes the two state-dependent
	 * entries from peerUserInfo. The indexes match onItemClick: 0 follow, 1 background, 2 block, 3
	 * report, 4 quit.
	 */
	private void initActionItems() {
		if (actionItems == null) {
			actionItems = new String[5];
			actionItems[1] = this.getResources().getString(
					R.string.setChatBackground); // 设置聊天背景
			actionItems[3] = this.getResources().getString(R.string.report); // 举报
			actionItems[4] = this.getResources().getString(R.string.quit); // 退出
			// 装载背景颜色
			actionColors = new int[] { R.color.ceebd44, R.color.cdddddd,
					R.color.cdddddd, R.color.cdddddd, R.color.c9bccdc, };
			// 装载字体颜色
			actionTextColors = getResources().getIntArray(
					R.array.arrTextColorActionSheetOnlyLv);
		}
		// 收藏、取消收藏
		if (peerUserInfo.getIsFollowed() == 1) {
			// When isFollowed is 1, entry 0 offers uncollect with the grey colors. Any other value
			// restores the entry's initial background and uses white text. Only index 0 changes
			// color; index 2 changes label only.
			actionItems[0] = this.getResources().getString(
					R.string.uncollectHim);
			actionColors[0] = R.color.cdddddd;
			actionTextColors[0] = getResources().getColor(R.color.c908d9b);
		} else {
			actionTextColors[0] = getResources().getColor(R.color.cWhite);
			actionColors[0] = R.color.ceebd44;
			actionItems[0] = this.getResources()
					.getString(R.string.collectHim);
		}
		// 屏蔽、解除屏蔽
		if (peerUserInfo.getIsBlocked() == 1) {
			// When isBlocked is 1 the entry offers to receive the peer's messages again; otherwise
			// it offers to stop receiving them.
			actionItems[2] = this.getResources().getString(
					R.string.receiveMessageOfHim);
		} else {
			actionItems[2] = this.getResources().getString(
					R.string.unreceiveMessageOfHim);
		}
	}

	/**
	 * Recycles the bitmap only if it is not already recycled, then drops the reference. Repeated
	 * calls, such as onCleanup after a clear, therefore do nothing.
	 */
	private void releaseChatBackground() {
		if (chatBackground != null) {
			if (!chatBackground.isRecycled()) {
				chatBackground.recycle();
			}
			chatBackground = null;
		}
	}

	/**
	 * 上传聊天历史记录
	 * */
	private void uploadRecentMessages() {
		showLoading(false);
		// 取最近的聊天记录
		JSONArray msgArray = new JSONArray();
		// Walks from the newest index downward and stops after historyCount entries or at index 0.
		// With 25 messages it takes indexes 24 to 15, newest first; with 3 it takes all three. An
		// entry whose JSON fails to parse is skipped, so fewer may be sent.
		for (int i = msgList.size() - 1; i >= 0
				&& i >= msgList.size() - this.historyCount; i--) {
			try {
				JSONObject msgObj = new JSONObject(msgList.get(i).toJsonString());
				msgArray.put(msgObj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// 调用服务接口上传到服务器
		serviceApi.reportSpam(toUid, msgArray.toString(), "",
				new ChatMsgCallback(ChatMsgListAct.this));
	}

	@Override
	public final void initContent() {
		// The layout's root must be a RelativeKeyBoardLayout, since it is cast here to deliver
		// keyboard show and hide states to onKeyBoardStateChange.
		rootView = this.getLayoutInflater().inflate(R.layout.lay_act_chat_msg_list, null);
		((RelativeKeyBoardLayout) rootView)
				.setOnKeyBoardStateChangeListener(this);
		setContentView(rootView);

		// The user's own id comes from the "spNameUser" preferences, defaulting to an empty
		// string. The peer id comes from the "toUid" extra and may be null.
		myUid = PreferenceUtils.getString2(this, "spNameUser",
				"my_uid", "");
		toUid = getIntent().getStringExtra("toUid");
		// The seventh argument is true when toUid is null or exactly 32 characters long. The title
		// text starts empty and loadHistory later sets it to the peer's nickname.
		setupTitleBar(
				R.id.titleView,
				true,
				null,
				R.drawable.ic_back,
				"",
				null,
				((toUid == null) || (toUid.length() == 32)),
				null, R.drawable.ic_more);
		bindApiService();
	}

	@Override
	public final void onCleanup() {
		// Pairs with the one-time registration in registerImReceiver.
		if (receiverRegistered) unregisterReceiver(imReceiver);
		releaseChatBackground();
	}

	@Override
	public final boolean handleBack() {
		if (isActionSheetShowing()) {
			hideActionSheet();
		} else {
			finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		}
		return true;
	}

	private boolean receiverRegistered = false;

	/**
	 * The flag keeps imReceiver from being registered twice even if this is called repeatedly.
	 */
	public final void registerImReceiver() {
		if (!receiverRegistered) {
			IntentFilter chatMsgFilter = new IntentFilter(
					"com.brivofen.bz.loreley.im.extra.ImReceiver");
			this.registerReceiver(imReceiver, chatMsgFilter);
			receiverRegistered = true;
		}
	}

	/**
	 * Created along with the activity, so the same instance is registered and later unregistered.
	 */
	private ImReceiver imReceiver = new ChatMsgReceiver(this);

	public final void loadHistory() {
		// 加载消息列表
		if (msgList == null) {
			// The list is created once and cleared on each call, so a reload replaces its contents
			// in place.
			msgList = new ArrayList<ImTextDb>();
		}
		msgList.clear();
		// 获取聊天记录
		List<ImTextDb> chatHistory = ImDbHelper.getInstance(
				this.getApplicationContext()).listChatHistory(myUid, toUid,
				ImDbHelper.SortOrder.DOWN_DESC);
		// 反转顺序
		List<ImTextDb> reverseList = new ArrayList<ImTextDb>();
		// The database returns the history in DOWN_DESC order, and it is copied in reverse before
		// appending. A null result leaves the list empty.
		if (chatHistory != null) {
			for (int i = chatHistory.size() - 1; i >= 0; i--) {
				reverseList.add(chatHistory.get(i));
			}
			msgList.addAll(reverseList);
		}
		// 操作选项
		initActionItems();
		// 获取输入框
		msgInput = (EditText) findViewById(R.id.etMsg);
		sendView = (TextView) findViewById(R.id.tvSend);
		sendView.setOnClickListener(this);

		msgInput.setOnFocusChangeListener(new ChatMsgFocusListener(this));

		// 消息列表
		msgRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		// The adapter receives myUserInfo and peerUserInfo as they are at this moment, together
		// with the same msgList instance.
		msgAdapter = new ChatMsgAdapter(msgRecyclerView, this
				.getLayoutInflater(), msgList, myUserInfo, peerUserInfo,
				new ChatMsgItemActionListener(this));
		chatBgView = (ImageView) findViewById(R.id.ivChatBg);
		msgRecyclerView.setAdapter(msgAdapter);
		ABaseLinearLayoutManager layoutManager = new ABaseLinearLayoutManager(
				this);
		msgRecyclerView.setLayoutManager(layoutManager);
		msgRecyclerView.setItemAnimator(new DefaultItemAnimator());
		layoutManager
				.setOnRecyclerViewScrollLocationListener(msgRecyclerView,
						new ChatMsgScrollListener(this));

		titleCenterText.setText(peerUserInfo.getNickname());

		// 设置背景
		File bgFile = AppUtils.findImageFile(ChatMsgListAct.this, toUid,
				AppUtils.ImageFileType.JPG_JPEG);
		// The background is a JPG/JPEG file looked up by peer id. If the file is missing or fails
		// to decode, the view keeps no image and chatBackground stays null.
		if ((bgFile != null) && bgFile.exists()) {
			chatBackground = BitmapFactory
					.decodeFile(bgFile.getAbsolutePath());
			if (chatBackground != null) {
				chatBgView.setImageBitmap(chatBackground);
			}
		}
		rootView.clearFocus();
	}

	public final void loadUserInfos() {
		showLoading(false);
		// Builds a comma-separated list of the ids whose profiles are not loaded yet. With both
		// missing the string is myUid followed by a comma and toUid.
		StringBuilder loadUids = new StringBuilder();
		if (myUserInfo == null) {
			loadUids.append(myUid);
		}
		if (peerUserInfo == null) {
			loadUids.append(',').append(toUid);
		}
		serviceApi.otherProfile(loadUids.toString(), new ChatMsgListTaskCallback(
				ChatMsgListAct.this));
	}

	@Override
	public void onClick(View v) {
		// 防止连续点击
		if (AppUtils.isClickAllowed()) {
			switch (v.getId()) {
			case R.id.llTitleLeft:
				// 返回
				finishWithAnimation(FadeDirection.FADE2RIGHT, true);
				break;
			case R.id.tvSend:
				// 发送
				if (TextUtils.isEmpty(msgInput.getText().toString())) {
					// isEmpty tests the raw text, so input made only of spaces passes this check.
					showToast(getResources()
							.getString(R.string.noticeSendEmptyMsg));
				} else if (msgInput.getText().toString().getBytes().length > maxMsgBytes) {
					showToast(getResources().getString(
							R.string.noticeSendToManyMsg));
				} else {
					// 获取最大消息ID
					MaxIdInfo maxIdInfo = ImDbHelper.getInstance(
							this.getApplicationContext()).getSrIds();
					// The new message id is one past the largest sent id in the database: a stored
					// maximum of 41 gives 42, and no record gives 1.
					int maxSendId = 0;
					if (maxIdInfo != null) {
						maxSendId = maxIdInfo.getSentMaxId();
					}
					// 发送信息
					try {
						// The timestamp is in whole seconds. A false return shows the
						// connecting-to-IM notice. The input text is not cleared here in either
						// case, and a JSONException is only logged.
						if (!imService.sendTextMsg(
								// 发送
								myUid,
								// 接收
								toUid,
								// 最大ID
								maxSendId + 1,
								// 时间戳
								String.valueOf(System.currentTimeMillis() / 1000L),
								// 内容
								msgInput.getText().toString())) {
							showToast(getResources().getString(
									R.string.connectingIm));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				break;
			case R.id.llTitleRight:
				// 弹出操作列表
				if (keyboardShown) {
					// The soft input is hidden based on the last keyboard state received, before
					// the sheet is shown.
					AppUtils.hideSoftInput(ChatMsgListAct.this, msgInput);
				}
				// Entries are rebuilt before each display so the follow and block labels reflect
				// the current peerUserInfo.
				initActionItems();
				refreshActionSheet(actionItems, actionColors, actionTextColors,
						false, this);
				refreshActionSheetAdapter();
				break;
			}
		}
	}

	@Override
	public void onKeyBoardStateChange(int state) {
		// State 1 means the keyboard is shown and 2 means hidden; any other value leaves the flag
		// unchanged.
		switch (state) {
		// 键盘显示
		case 1:
			keyboardShown = true;
			break;
		// 键盘隐藏
		case 2:
			keyboardShown = false;
			break;
		}
	}

	@Override
	public final void onItemClick(View v, int which, int action) {
		// 消失
		hideActionSheet();
		// 具体点击
		switch (which) {
		// 收藏、取消收藏
		case 0:
			// 根据当前收藏状态切换
			showLoading(false);
			// The request follows the current state: isFollowed of 1 sends "unfollow", anything
			// else sends "follow". ChatMsgSendCallback receives the result.
			String who = (peerUserInfo.getIsFollowed() == 1) ? "unfollow"
					: "follow";
			serviceApi.follow(toUid, who,
					new ChatMsgSendCallback(this));
			break;
		// 设置聊天背景
		case 1:
			// The result returns under requestSetChatBg and is handled in handleActivityResult.
			// The peer id is passed so the next screen knows which chat's background to set.
			Intent setBg = new Intent(ChatMsgListAct.this,
					SetChatBackgroundAct.class);
			setBg.putExtra("toUid", toUid);
			this.startActivityForResult(setBg, requestSetChatBg);
			finishWithAnimation(FadeDirection.FADE2LEFT, false);
			break;
		// 接收、不接收对方消息
		case 2:
			showLoading(false);
			// The same blockList call serves both labels of entry 2; no direction is passed with
			// it.
			serviceApi.blockList(toUid,
					new ChatMsgUpdateCallback(this));
			break;
		// 举报
		case 3:
			this.uploadRecentMessages();
			break;
		// 退出
		case 4:
			// Quitting needs no further work, because hideActionSheet already ran above.
			break;
		}
	}

}
