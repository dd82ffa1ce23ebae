/*
 * Passes a click on a province or city name to ProCityAdapter's listener with the row position,
 * and always 0 as the third argument. The listener is called without a null check, so the adapter
 * must be given one.
 */
package com.brivofen.bz.loreley.adapter;

import android.view.View;

/**
 * 列表子项的点击监听
 * */
final class ProCityClickListener implements View.OnClickListener {
    final ProCityAdapter owner;
    private final int position;

    ProCityClickListener(ProCityAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        //这里第三个参数与子项无关
        owner.listener.onItemClick(view, position, 0);
    }
}
