/*
 * Shows a user's exchange records in a RecyclerView, with pull-to-refresh at both ends and per-row
 * deletion. Requests go through the activity's service API. LoadExchangeCallback and
 * DeleteExchangeCallback post their results to an ExchangeHandler, which updates the views and the
 * paging cursor. One list instance, created in initView, is shared with the adapter and the
 * callbacks, so loads append to it in place.
 */
package com.brivofen.bz.loreley.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayout;
import com.brivofen.bz.loreley.SwipyRefreshLayout.SwipyRefreshLayoutDirection;
import com.brivofen.bz.loreley.adapter.ExchangeAdapter;
import com.brivofen.bz.loreley.base.BaseFragment;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.data.ExchangeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 交换记录列表
 *
 */
public final class ExchangeFragment extends BaseFragment implements SwipyRefreshLayout.OnRefreshListener {

	
	private final String flagKey = "flag";
	RecyclerView recyclerView;
	SwipyRefreshLayout refreshLayout;
	ExchangeAdapter adapter;
	List<ExchangeData> exchangeList;
	ImageView emptyView;
	/**
	 * Starts at "0", which loads from the top. After each load the handler sets it to the last
	 * record's timestamp, and it goes into every history call.
	 */
	String cursor = "0", userType;
	
	private final int msgLoadStart = 100;
	private final int msgLoadError = 101;
	private final int msgLoadDone = 102;
	private final int msgDeleteStart = 103;
	private final int msgDeleteSuccess = 200;
	private final int msgDeleteError = 201;
	private final int msgDeleteAux = 202;
	private final int msgRefreshAux = 203;
	
	/**
	 * Callbacks post here, so view updates happen in ExchangeHandler; only LoadExchangeCallback
	 * writes the list itself.
	 */
	Handler handler = new ExchangeHandler(this);
	
	/**
	 * Used by the system to recreate the fragment; userType then comes back from the arguments.
	 */
	public ExchangeFragment() {
		super();
	}

	/**
	 * Also puts userType into the arguments, because initView reads it back from there and
	 * overwrites the field.
	 */
	public ExchangeFragment(String userType) {
		super();
		this.userType = userType;
		Bundle args = new Bundle();
		args.putString("userType", userType);
		setArguments(args);
	}

	/**
	 * 加载交换记录，isRefresh 为 true 时先清空列表
	 */
	private void loadExchanges(boolean isRefresh) {
		// A refresh empties the shared list before the request, so the reply rebuilds it.
		// Otherwise new records are appended after the current ones.
		if (isRefresh) exchangeList.clear();
		((NoTitleFragAct)getActivity()).showLoading(false);
		((NoTitleFragAct)getActivity()).getServiceApi().history(userType,cursor, 
				new LoadExchangeCallback(this));
	}
	
	/**
	 * 此处不需要，空实现
	 */
	@Override
	public final void releaseResources() {
	}
	
	/**
	 * 删除相应记录
	 */
	public final void deleteExchange(int position) {
		((NoTitleFragAct)getActivity()).showLoading(false);
		((NoTitleFragAct)getActivity()).getServiceApi().removeLog(exchangeList.get(position).getHistoryId(),
				new DeleteExchangeCallback(this, position));
	}

	/**
	 * 从ImgDetailAct返回后需要刷新
	 */
	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// 1000 is the request code ExchangeItemClickListener uses when it opens ImgDetailAct. Only
		// an OK result reloads, starting from cursor "0".
		case 1000:
			if (resultCode == Activity.RESULT_OK) {
				cursor = "0";
				//刷新数据
				loadExchanges(true);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public final void initView(LayoutInflater inflater) {
		rootView = inflater.inflate(R.layout.lay_frag_exchange, null);
		userType = getArguments().getString("userType");
		//初始化列表相关控件
		recyclerView = (RecyclerView) rootView.findViewById(R.id.listview);
        //为RecyclerView设置展示的方向，与ListView不同，RecyclerView需要显式声明展示的方式，这里是竖直列表展示
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        //初始化刷新
        refreshLayout = (SwipyRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        // BOTH makes the layout report top and bottom pulls, which onRefresh turns into a reload
        // or a load-more.
        refreshLayout.setDirection(SwipyRefreshLayoutDirection.BOTH);
        refreshLayout.setOnRefreshListener(this);
        emptyView = (ImageView)rootView.findViewById(R.id.ivEmpty);
        exchangeList = new ArrayList<ExchangeData>();
        // The adapter holds this same list, so records appended by LoadExchangeCallback appear
        // once the handler calls notifyDataSetChanged.
        adapter  = new ExchangeAdapter(exchangeList, userType, new ExchangeItemClickListener(this));
        recyclerView.setAdapter(adapter);
        loadExchanges(true);
	}
	
	
	@Override
	public final String getPageName() {
		return null;
	}

	@Override
	public final void onClick(View view) {
	}
	
	@Override
	public final void onRefresh(SwipyRefreshLayoutDirection direction) {
		// TOP resets the cursor and clears the list. BOTTOM keeps both, so a page ending at
		// timestamp T asks for history with cursor T.
		switch (direction) {
		case TOP:
			cursor = "0";
			loadExchanges(true);
			break;
		case BOTTOM:
			loadExchanges(false);
			break;
		default:
			break;
		}
	}
}
