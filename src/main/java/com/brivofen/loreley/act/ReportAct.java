/*
 * Shows a list of report reasons read from a string array. When the title-bar confirm is tapped
 * with a reason chosen, it sends a spam report for the item id passed in the pid extra.
 * selectedIndex holds the chosen row, or -1 for none, and its start value is given to the adapter
 * along with the reasons list. hideCheckIcon hides the tick on a single row.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.SelectTagAdapter;
import com.brivofen.bz.loreley.base.NoTitleFragAct;

import java.util.ArrayList;
import java.util.List;

public class ReportAct extends NoTitleFragAct{

	private ListView listView;
	private SelectTagAdapter reasonAdapter;
	private List<String> reasons;
	int selectedIndex;
	private String pid;
	
	public ReportAct(){
		this.apiConnection = new ReportServiceConnection(this);
	    this.handler = new ReportHandler(this);
	}

	@Override
	public final void initContent() {
		rootView = getLayoutInflater().inflate(R.layout.lay_act_report, null);
		setContentView(rootView);
		setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back, getResources().getString(R.string.report),
				null, true, getResources().getString(R.string.sure), -1);
		
		pid = getIntent().getStringExtra("pid");
		bindApiService();
	}
	
	@Override
	public final void handleActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	@Override
	public final void onCleanup() {
	}

	/**
	 * A ListView has child views only for rows on screen, so the position is converted to a child
	 * index counted from the first visible row. For example, with rows 4 to 10 visible, position 6
	 * gives child 2, while position 12 is skipped.
	 */
	public final void hideCheckIcon(int position) {
		int firstPosition = listView.getFirstVisiblePosition();
		int lastPostion = listView.getLastVisiblePosition();
		if ((position - firstPosition >= 0)
				&& ((lastPostion - position) >= 0)) {
			View lastView = listView.getChildAt(position - firstPosition);
			ImageView checkIcon = (ImageView) lastView
					.findViewById(R.id.ivSelect);
			checkIcon.setVisibility(View.GONE);
		}
	}
	
	@Override
	public final boolean handleBack() {
		this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
		return true;
	}

	public final void initViews() {
		listView = (ListView) findViewById(R.id.listview);
		reasons = new ArrayList<String>();
		String[] reasonArray = getResources().getStringArray(
				R.array.reportreason);
		for (int i = 0; i < reasonArray.length; i++) {
			reasons.add(reasonArray[i]);
		}
		// -1 means no reason is chosen.
		selectedIndex = -1;
		reasonAdapter = new SelectTagAdapter(reasons, getLayoutInflater(),
				new ReportSelectListener(ReportAct.this), selectedIndex);
		listView.setAdapter(reasonAdapter);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llTitleLeft:
			this.finishWithAnimation(FadeDirection.FADE2RIGHT, true);
			break;
		case R.id.llTitleRight:
			// Tapping confirm while no reason is chosen does nothing. Otherwise the reason text,
			// not its index, is sent with an empty third argument.
			if (selectedIndex != -1) {
				showLoading(false);
				serviceApi.reportSpam(pid,
						reasons.get(selectedIndex), "",new ReportTaskCallback(this));
			}
			break;
		}
	}
}
