/*
 * Single-choice selection for the image grid. Tapping an unselected image clears every other flag,
 * marks it and enables the title's right button; tapping the selected image clears it and disables
 * the button. selectedFlags runs parallel to images, with one entry per image.
 */
package com.brivofen.loreley.act;

import android.view.View;
import android.widget.AdapterView;

/**
 * 列表条目点击监听器
 * 
  */
final class ImageSelectItemClickListener implements AdapterView.OnItemClickListener {
	final ServiceImageSelectAct imageSelectAct;

	/**
	 * @param serviceImageSelectAct
	 */
	ImageSelectItemClickListener(ServiceImageSelectAct serviceImageSelectAct) {
		imageSelectAct = serviceImageSelectAct;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Example: flags [F,T,F] and a tap on 0 gives [T,F,F] with the button enabled; a second
		// tap on 0 gives [F,F,F] with the button disabled.
		if (!imageSelectAct.selectedFlags.get(position)) {
			//清空其他列表选中状态
			for (int i = 0; i < imageSelectAct.selectedFlags.size(); i++) {
				// At most one flag is true after each click, so this loop clears at most one
				// entry.
				if (imageSelectAct.selectedFlags.get(i)) {
					imageSelectAct.selectedFlags.set(i, false);
				}
			}
			//设置当前选中状态
			imageSelectAct.selectedFlags.set(position, true);
			//设置右上角完成按钮可用
			imageSelectAct.setTitleRightEnabled(true);
		} else {
			//去除当前选中状态
			imageSelectAct.selectedFlags.set(position, false);
			//设置右上角完成按钮不可用
			imageSelectAct.setTitleRightEnabled(false);
		}
		//更新列表选中状态显示
		imageSelectAct.imageAdapter.notifyDataSetChanged();
	}
}
