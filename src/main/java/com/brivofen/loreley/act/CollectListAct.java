/*
 * Shows the user's collected users in a swipe list with pull-to-refresh from the top. initContent
 * sets the title and binds the API service. initViews builds the list, adapter and listeners
 * around one shared userInfos list. loadList requests the collection, and toggleFollow sends
 * follow or unfollow for one row, each with its own callback. Results from screens started here
 * are passed straight back to this activity's caller.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayout;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayoutDirection;
import com.brivofen.bz.loreley.adapter.CollectUserAdapter;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.im.extra.OtherUserInfo;
import com.brivofen.loreley.utils.AppUtils;
import com.brivofen.bz.loreley.view.SwipeListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 收藏列表页
 * */
public class CollectListAct extends NoTitleFragAct {

	CollectUserAdapter collectAdapter;
	SwipyRefreshLayout refreshLayout;
	SwipeListView collectListView;
	List<OtherUserInfo> userInfos;

	public CollectListAct() {
		// 初始化接口连接
		this.apiConnection = new CollectServiceConnection(this);
		// 初始化消息句柄
		this.handler = new CollectHandler(this);
	}

	@Override
	public final void handleActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Forwards the result code and data of any request unchanged as this activity's own
		// result.
		this.setResult(resultCode, data);
	}

	private final int requestBase = 100;
	private final int resultBase = 100;
	private final int requestDetail = requestBase + 1;
	private final int requestOption = requestBase + 2;
	private final int requestFilter = requestBase + 3;
	private final int actionFollow = requestBase + 100;
	private final int actionUnfollow = requestBase + 101;
	private final int actionRemove = requestBase + 102;
	private final int actionBlock = requestBase + 103;

	private final int resultOk = resultBase + 10;
	private final int resultCancel = resultBase + 11;
	private final int resultRetry = resultBase + 12;
	private final int resultOther = resultBase + 13;

	/**
	 * Sends "unfollow" when isFollowed is 1 and "follow" otherwise. The row's position and user
	 * object are handed to CollectCancelCallback along with this activity.
	 */
	public final void toggleFollow(int position, OtherUserInfo userInfo) {
		showLoading(false);
		String who = (userInfo.getIsFollowed() == 1) ? "unfollow" : "follow";
		serviceApi.follow(userInfo.getUid(), who,
				new CollectCancelCallback(CollectListAct.this, userInfo,
						position));
	}

	/**
	 * With showProgress false no loading indicator is shown, but the collection request is still
	 * sent.
	 */
	public final void loadList(boolean showProgress) {
		if (showProgress) {
			showLoading(false);
		}
		serviceApi.collectList(new CollectCallback(CollectListAct.this));
	}

	@Override
	public final void initContent() {
		rootView = this.getLayoutInflater().inflate(R.layout.lay_act_collect_list, null);
		setContentView(rootView);

		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back, this
				.getResources().getString(R.string.collectList), null, false,
				null, -1);
		bindApiService();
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
		refreshLayout = (SwipyRefreshLayout) rootView
				.findViewById(R.id.swipyRefreshLayout);
		// Refresh is triggered only by pulling down from the top edge.
		refreshLayout.setDirection(SwipyRefreshLayoutDirection.TOP);
		refreshLayout
				.setOnRefreshListener(new CollectRefreshListener(CollectListAct.this));
		// 获取数据
		userInfos = new ArrayList<OtherUserInfo>();
		collectAdapter = new CollectUserAdapter(getLayoutInflater(), userInfos, 
				new CollectItemActionListener(CollectListAct.this));
		// 绑定数据
		collectListView = (SwipeListView) findViewById(R.id.swipeListView);
		collectListView
				.setOnItemClickListener(new CollectItemClickListener(CollectListAct.this));
		collectListView.setAdapter(collectAdapter);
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
			}
		}
	}

}
