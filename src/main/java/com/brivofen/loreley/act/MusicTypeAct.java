/*
 * Lets the user pick one music style from a two-column grid and hands the choice back to the
 * activity that started it. The constructor attaches a service connection and a handler to this
 * activity before any lifecycle call. initContent builds the title bar and binds the API service.
 * loadStyles asks the service for "get_music_style" and passes this activity to the callback. The
 * right title button returns selectedStyle and selectedStyleName with RESULT_OK, under the keys
 * "musicStyle" and "musicStyleName".
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.MusicStyleAdapter;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.data.StringTriple;

import java.util.ArrayList;
import java.util.List;

public class MusicTypeAct extends NoTitleFragAct {

    public final String TAG = "MusicTypeAct";

    MusicStyleAdapter adapter;
    List<StringTriple> styles;
    private RecyclerView recyclerView;
    /**
     * Package-private, like the fields around it, so the listener and callback classes built with
     * this activity in the same package can reach them. initViews sets it to -1, which is before
     * any grid position.
     */
    int selectedIndex;
    /**
     * An empty string means no style has been chosen yet, and onClick refuses to return a result
     * in that state.
     */
    String selectedStyle = "";
    String selectedStyleName = "";

    public MusicTypeAct() {
        apiConnection = new MusicTypeServiceConnection(this);
        handler = new MusicTypeHandler(this);
    }

    @Override
    public final void initContent() {
        // 初始化视图
        rootView = getLayoutInflater().inflate(R.layout.lay_act_select_tag, null);
        setContentView(rootView);

        setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back, getResources().getString(R.string.musicstyle), null,
                true, getResources().getString(R.string.compelete), -1);

        bindApiService();
        initData();
    }

    // 获取音乐风格列表
    public final void loadStyles() {
        this.serviceApi.uploadMusicOption("get_music_style", "", "", new MusicTypeCallback(this));
    }

    public final void initData() {

    }

    @Override
    public final void onCleanup() {
    }

    @Override
    public final boolean handleBack() {
        return false;
    }

    public final String getSelectedStyle() {
        return this.selectedStyle;
    }


    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent content) {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llTitleLeft) {
            finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        } else if (id == R.id.llTitleRight) {
            // With nothing picked, only a toast is shown and no result is set.
            if (selectedStyle.equals("")) {
                showToast(getResources().getString(R.string.musicstyleblank));
                return;
            }

            // 发送选择结果
            Intent intent = new Intent();
            intent.putExtra("musicStyle", this.selectedStyle);
            intent.putExtra("musicStyleName", this.selectedStyleName);
            setResult(RESULT_OK, intent);
            finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        }

    }

    public final void initViews() {
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        styles = new ArrayList<StringTriple>();
        selectedIndex = -1;
        GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter gets whatever selectedStyle holds at this moment, which is "" unless it was
        // set before initViews.
        adapter = new MusicStyleAdapter(this.styles, this.selectedStyle, this, new MusicTypeItemClickListener(this));
        recyclerView.setAdapter(adapter);
    }

}
