/*
 * Toggles a single checked row in the report list. The icon of the previously chosen index is
 * hidden first, then the clicked row becomes selected, or, if it was already selected, the
 * selection is cleared to -1.
 */
package com.brivofen.loreley.act;

import android.view.View;
import android.widget.ImageView;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.OnItemClickListener;

/**
 * 举报条目点击监听器
 *
 */
final class ReportSelectListener implements OnItemClickListener {
	final ReportAct reportAct;

	/**
	 * @param reportAct
	 */
	ReportSelectListener(ReportAct reportAct) {
		this.reportAct = reportAct;
	}

	@Override
	public final void onItemClick(View view, int position, int id) {
		// This runs on every click, including when selectedIndex is -1 or equals the clicked
		// position.
		reportAct.hideCheckIcon(reportAct.selectedIndex);

		ImageView ivSelect = (ImageView) view.findViewById(R.id.ivSelect);
		// Example: selectedIndex 2 and a tap on 5 hides row 2 and shows row 5; a second tap on 5
		// sets the index to -1.
		if (reportAct.selectedIndex != position) {
			reportAct.selectedIndex = position;
			ivSelect.setVisibility(View.VISIBLE);
		} else {
			// -1 means no reason is selected.
			reportAct.selectedIndex = -1;
			ivSelect.setVisibility(View.GONE);
		}
	}
}
