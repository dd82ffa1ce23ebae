/*
 * Displays a static page whose title comes from the "titleCenter" extra, with a back icon and no
 * right button. The back press and the left title button both call finishWithAnimation with
 * FADE2RIGHT, and no API service is bound.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.utils.AppUtils;

public class ProtocolAndMoreAct extends NoTitleFragAct {
    // 标题
    private String title = "";

    @Override
    public final void initContent() {
        rootView = getLayoutInflater().inflate(R.layout.lay_act_protocol_and_more, null);
        setContentView(rootView);

        // A missing extra leaves title null, and that null is passed straight to setupTitleBar.
        title = getIntent().getStringExtra("titleCenter");
        setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back, title, null,
                false, null, -1);
        initData();
    }

    public final void initData() {

    }

    @Override
    public final void onCleanup() {
    }

    @Override
    public final boolean handleBack() {
        finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        return true;
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent content) {

    }

    @Override
    public void onClick(View v) {
        // Taps that AppUtils.isClickAllowed rejects are dropped before the view id is read.
        if (!AppUtils.isClickAllowed())
            return;
        int id = v.getId();
        if (id == R.id.llTitleLeft) {
            finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        }
    }
}
