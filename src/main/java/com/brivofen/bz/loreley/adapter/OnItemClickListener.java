package com.brivofen.bz.loreley.adapter;

import android.view.View;

/**
 * 适配器条目的点击事件
 * */
public interface OnItemClickListener {

    /**
     * @param position 条目位置
     * @param childPosition 子项位置
     */
    void onItemClick(View view, int position, int childPosition);
}
