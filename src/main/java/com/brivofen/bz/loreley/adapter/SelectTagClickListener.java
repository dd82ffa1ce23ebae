/*
 * Passes a click on a tag row to SelectTagAdapter's listener with the row position and 0 as the
 * third argument. It calls out only when AppUtils.isClickAllowed() is true and a listener is set.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;

import com.brivofen.loreley.utils.AppUtils;

/**
 * 列表子项的点击事件
 * */
final class SelectTagClickListener implements View.OnClickListener {
    final SelectTagAdapter owner;
    private final int position;

    SelectTagClickListener(SelectTagAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        if (AppUtils.isClickAllowed()) {
            if (owner.listener != null) {
                //这里第三个参数与子项无关
                owner.listener.onItemClick(view, position, 0);
            }
        }
    }
}
