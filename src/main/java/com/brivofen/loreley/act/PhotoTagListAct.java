/*
 * Shows tag groups in a vertical list where each group row expands to reveal its tags, and returns
 * the checked tags as one comma-separated string. The static initViews builds the list, the
 * adapter and the parallel checkStates list, and reads previously chosen tags from the "tagSelect"
 * extra. requestTags loads the groups through the service. onTagClicked expands or collapses one
 * visible row with an animation. checkStates and tagList are indexed alike, so entry i of one
 * describes group i of the other.
 */
package com.brivofen.loreley.act;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.brivofen.music.loreley.R;
import com.brivofen.bz.loreley.adapter.PhotoTagAdapter;
import com.brivofen.bz.loreley.base.NoTitleFragAct;
import com.brivofen.loreley.data.TagGroup;

import java.util.ArrayList;
import java.util.List;

public class PhotoTagListAct extends NoTitleFragAct {

    List<TagGroup> tagList;
    PhotoTagAdapter adapter;
    List<PhotoTagAdapter.TagItem> checkStates;
    RecyclerView recyclerView;
    String[] selectedTags;

    public PhotoTagListAct() {
        apiConnection = new PhotoTagListServiceConnection(this);
        handler = new PhotoTagListHandler(this);
    }

    // 初始化列表并读取已选标签
    static void initViews(PhotoTagListAct act) {
        act.recyclerView = (RecyclerView) act.findViewById(R.id.recyclerView);
        act.tagList = new ArrayList<TagGroup>();
        act.checkStates = new ArrayList<PhotoTagAdapter.TagItem>();
        act.adapter = new PhotoTagAdapter(act.tagList, act.checkStates, act, new PhotoTagListItemClickListener(act));
        act.recyclerView.setLayoutManager(new LinearLayoutManager(act));
        act.recyclerView.setAdapter(act.adapter);
        // An extra of "a,b" gives selectedTags {"a","b"}. Without the extra, selectedTags stays
        // null.
        String tagSelect = act.getIntent().getStringExtra("tagSelect");
        if (tagSelect != null) {
            act.selectedTags = tagSelect.split(",");
        }
    }

    @Override
    public final void initContent() {
        rootView = getLayoutInflater().inflate(R.layout.lay_act_select_tag, null);
        setContentView(rootView);

        setupTitleBar(R.id.titleView, true, null, R.drawable.ic_back, getResources().getString(R.string.phototag), null,
                true, getResources().getString(R.string.compelete), -1);

        bindApiService();
        initData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.llTitleLeft) {
            finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        } else if (id == R.id.llTitleRight) {
            String tagStr = "";
            // Joins checked tags in group order, then tag order, with commas only between entries.
            // For example, group 0 tags {A,B} with flags {true,false} and group 1 tags {C} with
            // flags {true} give "A,C". With nothing checked the result is "", and it is still
            // returned with RESULT_OK.
            for (int i = 0; i < checkStates.size(); i++) {
                for (int c = 0; c < checkStates.get(i).getCheckedFlags().length; c++) {
                    if (checkStates.get(i).getCheckedFlags()[c]) {
                        if (!tagStr.equals(""))
                            tagStr += "," + tagList.get(i).getTags()[c];
                        else
                            tagStr += tagList.get(i).getTags()[c];
                    }
                }
            }
            Intent intent = new Intent();
            intent.putExtra("tagSelect", tagStr);
            setResult(RESULT_OK, intent);
            finishWithAnimation(FadeDirection.FADE2RIGHT, true);
        }
    }

    @Override
    public final void handleActivityResult(int requestCode, int resultCode, Intent content) {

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

    public final void onTagClicked(final int index) {

        // Adapter positions become child indexes by subtracting the first visible position,
        // because getChildAt only covers attached rows.
        int firstIndex = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
        ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
        // Rows above the visible range, or with no attached child, are skipped, so tapping them
        // changes no state.
        if (index - firstIndex < 0)
            return;

        View child = recyclerView.getChildAt(index - firstIndex);
        if (child == null)
            return;

        // 当前选择的标签控制
        final PhotoTagAdapter.TagViewHolder holder = new PhotoTagAdapter.TagViewHolder(child);

        if (!checkStates.get(index).getSelected()) {
            // 点击之后状态为选中，应该显示标签、改变图标
            holder.dictionIcon.setImageResource(R.drawable.ic_diction_bottom);
            holder.photoTagLayout.setVisibility(View.VISIBLE);
            Animation showAnim = AnimationUtils.loadAnimation(this, R.anim.anim_t20);
            holder.flowLayout.startAnimation(showAnim);

            // Both notifications use the same index. Afterwards the row is marked selected, so the
            // next tap takes the hide branch.
            adapter.notifyItemInserted(index);
            adapter.notifyItemRemoved(index);
            checkStates.get(index).setSelected(true);
        } else {
            // 选中状态下，表明已经在显示标签了，应该加以隐藏
            Animation hideAnim = AnimationUtils.loadAnimation(this, R.anim.anim_02t);
            // This branch leaves the selected flag unchanged. The listener receives the holder and
            // index for use when the hide animation ends.
            hideAnim.setAnimationListener(new PhotoTagAnimListener(this, holder, index));
            holder.flowLayout.startAnimation(hideAnim);
        }
    }

    public final void requestTags() {
        // Loading is shown before the request, and PhotoTagListCallback receives this activity.
        showLoading(false);
        serviceApi.tagList(new PhotoTagListCallback(this));
    }
}
