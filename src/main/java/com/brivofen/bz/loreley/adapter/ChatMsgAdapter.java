/*
 * Shows a two-sided chat history in a RecyclerView and offers a delete/copy popup on long press.
 * Each row is placed on the left or right by comparing the message sender with the other user's
 * uid, and a date header appears only when a message comes far enough after the one before it. A
 * long click on a bubble works out screen offsets from the row's position and calls showPopup.
 * showPopup builds one PopupWindow and reuses it for every later press. The popup's buttons report
 * the pressed row's position to the OnItemClickListener, which then decides what to do (for
 * example, calling removeItem).
 */
package com.brivofen.bz.loreley.adapter;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.chatdb.ImTextDb;
import com.brivofen.loreley.im.extra.OtherUserInfo;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.recycleview.ABaseLinearLayoutManager;

import java.util.List;

/**
 * 聊天记录列表的adapter
 */
public final class ChatMsgAdapter extends
		RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/** 聊天记录 */
	private List<ImTextDb> messages;
	/**
	 * Inflates rows and the popup layout, and supplies the Context used for every dimension
	 * lookup.
	 */
	private LayoutInflater inflater;
	/** 好友信息 */
	private OtherUserInfo otherUser;
	/**
	 * The local user. Only messages whose sender is not the other user's uid are drawn with this
	 * avatar and options.
	 */
	private OtherUserInfo selfUser;
	/**
	 * Kept so that insert, remove and prepend can scroll the list through its
	 * ABaseLinearLayoutManager.
	 */
	private RecyclerView recyclerView;
	/** 好友的头像选项 */
	private DisplayImageOptions otherOptions;
	/** 自己的头像选项 */
	private DisplayImageOptions selfOptions;

	/**
	 * Reads every size used later by the popup positioning, so the popup math never has to touch
	 * resources again. selfUser and otherUser must be non-null because their gender is read here.
	 * A gender of 1 gets the male default avatar, and any other value gets the female one.
	 */
	public ChatMsgAdapter(RecyclerView recyclerView, LayoutInflater inflater,
			List<ImTextDb> messages, OtherUserInfo selfUser,
			OtherUserInfo otherUser, OnItemClickListener listener) {
		statusBarHeight = NoTitleFragAct.getStatusBarHeight(inflater
				.getContext());
		titleBarHeight = (int) inflater.getContext().getResources()
				.getDimension(R.dimen.titleViewHeight);
		// The popup width is two direction-icon heights plus the delete and copy label widths plus
		// 1dp, rounded down after the dimension sum.
		popupWidth = (int) (inflater.getContext().getResources()
				.getDimension(R.dimen.llPopupMenuIvDirectHeight)
				* 2
				+ inflater.getContext().getResources()
						.getDimension(R.dimen.tvPopupDeleteWidth) + inflater
				.getContext().getResources()
				.getDimension(R.dimen.tvPopupCopyWidth))
				+ AppUtils.dip2px(inflater.getContext(), 1);
		popupHeight = (int) inflater.getContext().getResources()
				.getDimension(R.dimen.llPopupMenuHeight);
		screenWidth = inflater.getContext().getResources().getDisplayMetrics().widthPixels;
		screenHeight = inflater.getContext().getResources()
				.getDisplayMetrics().heightPixels;
		// The visible chat list height is the screen minus the status bar, the title bar and the
		// send-message bar. For example, 1920 - 60 - 144 - 120 = 1596.
		chatListHeight = (int) (screenHeight - statusBarHeight
				- titleBarHeight - inflater.getContext().getResources()
				.getDimension(R.dimen.rlSendMsgParentHeight));
		this.recyclerView = recyclerView;
		this.messages = messages;
		this.inflater = inflater;
		this.otherUser = otherUser;
		if (1 == selfUser.getGender()) {// 用户头像
			selfOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.ic_male_default).build();
		} else {
			selfOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.ic_female_default).build();
		}
		if (1 == otherUser.getGender()) {// 好友头像
			otherOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.ic_male_default).build();
		} else {
			otherOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisk(true)
					.showImageForEmptyUri(R.drawable.ic_female_default).build();
		}
		this.selfUser = selfUser;
		this.listener = listener;
	}

	/** 关闭popup窗口 */
	public final void dismissPopup() {
		// Safe to call before any popup was shown, because popupWindow stays null until the first
		// showPopup.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	/**
	 * Removes the row and rebinds every later row, so their captured long-click positions and date
	 * headers match the shorter list. It scrolls to the old position unless that position is now
	 * the last index.
	 */
	public final void removeItem(int position) {
		messages.remove(position);
		notifyItemRemoved(position);
		notifyItemRangeChanged(position, getItemCount());
		if (position != messages.size() - 1) {
			((ABaseLinearLayoutManager) recyclerView.getLayoutManager())
					.scrollToPosition(position);
		}
	}

	/**
	 * Position may be 0..size; the list is then scrolled to the inserted row. The range refresh
	 * rebinds every later row, so each row's date check and captured long-click position match the
	 * longer list.
	 */
	public final void addItem(int position, ImTextDb imTextDb) {
		messages.add(position, imTextDb);
		notifyItemInserted(position);
		notifyItemRangeChanged(position, getItemCount() - position);
		((ABaseLinearLayoutManager) recyclerView.getLayoutManager())
				.scrollToPosition(position);
	}

	/**
	 * 弹出popmenu删除或者复制
	 */
	public final void showPopup(View v, int position, int x, int y, boolean up) {
		// The popup view and window are built on the first call only and reused afterwards. Later
		// calls just change the background, the listeners and the animation.
		if (popupView == null) {
			popupView = inflater.inflate(R.layout.lay_v_popup_menu, null);
			topBg = popupView.findViewById(R.id.vBgTop);
			bottomBg = popupView.findViewById(R.id.vBgBottom);
			optionsLayout = (RelativeLayout) popupView
					.findViewById(R.id.rlOptions);
			deleteView = (TextView) popupView.findViewById(R.id.tvDelete);
			copyView = (TextView) popupView.findViewById(R.id.tvCopy);
			// The window is focusable, and a background drawable is set so that a touch outside
			// the window closes it.
			popupWindow = new PopupWindow(popupView, popupWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			popupWindow.setBackgroundDrawable(new ColorDrawable());
			popupWindow.setOutsideTouchable(true);
		}
		// up means the popup opens above the row. In that case only the bottom background shows;
		// otherwise only the top one does.
		if (up) {
			topBg.setVisibility(View.GONE);
			bottomBg.setVisibility(View.VISIBLE);
		} else {
			topBg.setVisibility(View.VISIBLE);
			bottomBg.setVisibility(View.GONE);
		}
		// A new listener is attached on each show so that the buttons report the position of the
		// row that was pressed this time.
		PopupClickListener listener = new PopupClickListener(position);
		deleteView.setOnClickListener(listener);
		copyView.setOnClickListener(listener);
		if (up) {
			popupWindow
					.setAnimationStyle(R.style.popupWindowAnimStyle_translate02b_b20_alpha_021_120);
		} else {
			popupWindow
					.setAnimationStyle(R.style.popupWindowAnimStyle_translate02t_t20_alpha_021_120);
		}
		popupWindow.showAtLocation(v, Gravity.TOP, x, y);
	}

	/**
	 * 查看上一页添加到messages的头部
	 */
	public final void prependItems(List<ImTextDb> tempList) {
		// A null or empty list does nothing. Otherwise the older page goes in before the current
		// first row.
		if (null != tempList && 0 != tempList.size()) {
			messages.addAll(0, tempList);
			notifyItemRangeInserted(0, tempList.size());
			// Every row is rebound, because all existing positions shifted by the page size and
			// the date header of the old first row now depends on the row before it.
			notifyItemRangeChanged(0, getItemCount());
			((ABaseLinearLayoutManager) recyclerView.getLayoutManager())
					.scrollToPosition(0);
		}
	}

	@Override
	public final int getItemCount() {
		return messages.size();
	}

	@Override
	public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		((ChatMsgHolder) holder).bind(position);
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ChatMsgHolder(inflater.inflate(R.layout.lay_item_chat_msg,
				parent, false));
	}

	public final class ChatMsgHolder extends RecyclerView.ViewHolder {
		/** 时间 */
		TextView dateView;
		/** 消息文本 */
		TextView msgView;
		/** 头像 */
		ImageView headView;
		/** 消息布局 */
		RelativeLayout msgLayout;

		public ChatMsgHolder(View v) {
			super(v);
			dateView = (TextView) v.findViewById(R.id.tvDate);
			msgLayout = (RelativeLayout) v.findViewById(R.id.rlMsg);
			headView = (ImageView) v.findViewById(R.id.ivHead);
			msgView = (TextView) v.findViewById(R.id.tvMsg);
		}

		public final void bind(int position) {
			// The first row always shows its date. A later row shows its date only when its time
			// minus the previous row's time exceeds timeGap (300). For example, 1400 - 1000 = 400
			// shows the date, while 1200 - 1000 = 200 hides it. Both times must parse as ints, or
			// parseInt throws.
			if (position == 0) {
				dateView.setVisibility(View.VISIBLE);
			} else if (Integer
					.parseInt(messages.get(position).getTime())
					- Integer
							.parseInt(messages.get(position - 1).getTime()) > timeGap) {
				dateView.setVisibility(View.VISIBLE);
			} else {
				dateView.setVisibility(View.GONE);
			}
			ImTextDb msg = messages.get(position);
			dateView.setText(AppUtils.formatDate(msg.getTime()));
			RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) msgView
					.getLayoutParams();
			RelativeLayout.LayoutParams headParams = (RelativeLayout.LayoutParams) headView
					.getLayoutParams();
			String path;
			DisplayImageOptions options;
			// A message from the other user puts the avatar at the left with the bubble to its
			// right. Anything else mirrors that layout.
			if (msg.getFrom().equals(otherUser.getUid())) {// 给user发送聊天内容
				// -1 sets a RelativeLayout rule and 0 clears it. Both sides are written on every
				// bind because a reused holder may still carry the other layout's rules.
				headParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, -1);
				headParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				textParams.addRule(RelativeLayout.RIGHT_OF, R.id.ivHead);
				textParams.addRule(RelativeLayout.LEFT_OF, 0);
				// The side opposite the avatar gets a margin one avatar wide so the bubble does
				// not reach the far edge.
				textParams.leftMargin = 0;
				textParams.rightMargin = (int) (inflater.getContext()
						.getResources()
						.getDimension(R.dimen.ivItemChatMsgWidthHeight));
				msgView.setBackgroundResource(R.drawable.sel_chat_other_msg);
				path = otherUser.getAvatarUrl();
				options = otherOptions;
			} else {// user发送的聊天内容
				headParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
				headParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
				textParams.addRule(RelativeLayout.RIGHT_OF, 0);
				textParams.addRule(RelativeLayout.LEFT_OF, R.id.ivHead);
				textParams.leftMargin = (int) (inflater.getContext()
						.getResources()
						.getDimension(R.dimen.ivItemChatMsgWidthHeight));
				textParams.rightMargin = 0;
				msgView.setBackgroundResource(R.drawable.sel_chat_self_msg);
				path = selfUser.getAvatarUrl();
				options = selfOptions;
			}
			ImageLoader.getInstance().displayImage(path, headView, options);

			msgView.setText(msg.getContent());
			// The listener captures this bind's position. It stays correct only because inserts,
			// removals and prepends rebind the rows after them.
			msgView.setOnLongClickListener(new MsgLongClickListener(position));
		}
	}

	/**
	 * Works out where the delete/copy popup goes for the long-pressed bubble, then hands those
	 * coordinates to showPopup.
	 */
	final class MsgLongClickListener implements View.OnLongClickListener {
		private int position;

		public MsgLongClickListener(int position) {
			this.position = position;
		}

		@Override
		public final boolean onLongClick(View v) {
			// The bubble's parent and grandparent offsets are added to place the bubble inside the
			// row and the row inside the list.
			View parent = (View) v.getParent();
			View grandpa = (View) parent.getParent();
			int x;
			int y = 0;
			if (messages.get(position).getFrom()
					.equals(otherUser.getUid())) {// 聊天记录是对方发送的，弹在左边
				// For the other user's bubbles, x is the bubble's centre minus half the screen
				// width. For example, offsets 20 + 100 + 0 with width 300 give a centre of 270,
				// and on a 1080-pixel screen x = 270 - 540 = -270.
				x = -(int) (screenWidth / 2 - (v.getX() + parent.getX() + grandpa
						.getX()) - v.getWidth() / 2);
			} else {// 聊天记录是自己发送的,弹在右边
				// For the user's own bubbles, x is half the screen minus half the bubble width,
				// two side margins and the avatar width.
				x = screenWidth
						/ 2
						- (int) (v.getWidth()
								/ 2
								+ inflater.getContext().getResources()
										.getDimension(R.dimen.ivItemMsgMlMr)
								* 2 + inflater.getContext().getResources()
								.getDimension(R.dimen.ivItemChatMsgWidthHeight));
			}
			// gpt is the list's top on screen, used to turn row coordinates inside the list into
			// screen coordinates.
			int gpt = statusBarHeight + titleBarHeight;
			int gpby = (int) (grandpa.getY() + grandpa.getHeight());
			boolean up = false;

			// text item显示在屏幕上方
			if ((int) grandpa.getY() < popupHeight) {
				// Below-the-row placement adds popupHeight when the row's bottom is past a quarter
				// of the list height minus popupHeight. Otherwise it adds the list's screen offset
				// instead.
				if (gpby > chatListHeight * 1 / 4 - popupHeight) {
					y = gpby + popupHeight;
				} else {
					y = gpby + gpt;
				}
			} else {// text item显示在屏幕下方
				// Otherwise the popup opens above the bubble. Its y is the row's screen top plus
				// the bubble layout's offset, minus the popup height and an 8dp gap. For example,
				// 400 + 204 + 30 - 120 = 514 before the 8dp is taken off.
				up = true;
				float gpy = grandpa.getY() + gpt;
				float py = parent.getY();
				y = (int) (gpy + py - popupHeight)
						- AppUtils.dip2px(inflater.getContext(), 8);// 8为y偏移
			}

			showPopup(v, position, x, y, up);
			// Returning true consumes the long press, so no normal click follows it.
			return true;
		}
	}

	/**
	 * Serves both the delete and copy buttons. It closes the popup first, then reports the clicked
	 * view and the captured position with 0 as the third argument. The receiver tells the action
	 * apart by the view.
	 */
	final class PopupClickListener implements View.OnClickListener {
		private int position;

		public PopupClickListener(int position) {
			this.position = position;
		}

		@Override
		public final void onClick(View v) {
			dismissPopup();
			if (listener != null) {
				listener.onItemClick(v, position, 0);
			}
		}
	}

	/**
	 * 显示时间的最小消息间隔
	 */
	private final int timeGap = 60 * 5;
	/**
	 * Built on the first showPopup and kept for the adapter's life. dismissPopup checks it for
	 * null.
	 */
	private PopupWindow popupWindow;
	/** popupWindow中控件的父layout */
	private RelativeLayout optionsLayout;
	/** 删除以及复制view */
	private TextView deleteView;
	/**
	 * Together with deleteView, its click listener is replaced on every showPopup.
	 */
	private TextView copyView;
	/** 删除view上方背景 */
	private View topBg;
	/** 删除view下方背景 */
	private View bottomBg;
	/** 删除以及复制布局 */
	private View popupView;
	/** 屏幕宽度 */
	private int screenWidth;
	/** 消息列表高度 */
	private int chatListHeight;
	/** popupWindow的宽度 */
	private int popupWidth;
	/** popupWindow的高度 */
	private int popupHeight;
	/** 标题栏高度 */
	private int titleBarHeight;
	/** 状态栏高度 */
	private int statusBarHeight;
	/** 点击回调接口 */
	private OnItemClickListener listener;
	/** 屏幕高度 */
	private int screenHeight;
}
