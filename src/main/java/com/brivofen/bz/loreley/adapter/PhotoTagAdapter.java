/*
 * Backs a RecyclerView of photo tag groups, where row i draws tags.get(i) using the state in
 * tagItems.get(i). The two lists must therefore stay index-aligned, and tagItems needs at least as
 * many entries as tags. Each row shows the group name, the count when it is not zero and, while
 * its TagItem is selected, a FlowLayout with one TextView per tag styled by that tag's checked
 * flag. Header clicks go out through GroupClickListener with child -1, and tag clicks through
 * TagClickListener with the tag index. The adapter never writes TagItem state, so a change to it
 * must be made by the caller and followed by a notify call before the row redraws.
 */
package com.brivofen.bz.loreley.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivofen.music.loreley.R;
import com.brivofen.loreley.data.TagGroup;
import com.brivofen.bz.loreley.view.FlowLayout;

import java.util.List;

/**
 * 照片管理的列表适配器
 * */
public final class PhotoTagAdapter extends RecyclerView.Adapter {
    /**
     * Its size is the row count; a group's tag array decides how many tag views its row builds.
     */
    private List<TagGroup> tags;
    private Context context;
    OnItemClickListener listener;
    /**
     * Index-aligned with tags; the entry at a row's position supplies its count, expanded state
     * and checked flags.
     */
    private List<TagItem> tagItems;

    /**
    * 照片管理的单个子项的数据源封装
    * */
    public final static class TagItem {
        //标签的勾选状态
        private Boolean[] checkedFlags;
        //标签数
        private int count;
        //标签面板的展开合拢状态
        private Boolean selected;

        /**
         * checkedFlags is kept by reference. It needs at least as many non-null entries as the
         * group has tags, since each one is unboxed by tag index during binding. selected must not
         * be null either, as it is unboxed as well.
         */
        public TagItem(Boolean selected, int count, Boolean[] checkedFlags) {
            this.checkedFlags = checkedFlags;
            this.count = count;
            this.selected = selected;
        }

        public final Boolean getSelected() {
            return selected;
        }

        public final void setCount(int count) {
            this.count = count;
        }

        public final void setSelected(Boolean selected) {
            this.selected = selected;
        }

        /**
         * Only displayed, never worked out from checkedFlags here, so whoever changes the flags
         * must also keep this in step.
         */
        public final int getCount() {
            return count;
        }

        /**
         * Returns the array itself, so writing into it changes what the next bind draws.
         */
        public final Boolean[] getCheckedFlags() {
            return checkedFlags;
        }
    }

    public PhotoTagAdapter(List<TagGroup> tags, List<TagItem> tagItems,
            Context context ,OnItemClickListener listener) {
        this.tags = tags;
        this.context = context;
        this.tagItems = tagItems;
        this.listener = listener;
    }

    @Override
    public final int getItemCount() {
        return tags.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Safe to cast because onCreateViewHolder only ever creates TagViewHolder.
        TagViewHolder tagViewHolder = (TagViewHolder) holder;
        GroupClickListener groupClickListener =
        new GroupClickListener(this, position);
        //获取对应标签组
        TagGroup tagGroup = tags.get(position);
        //标签类别名称的设置
        tagViewHolder.typeText.setText(tagGroup.getName());
        //标签组的点击回调
        tagViewHolder.groupLayout.setOnClickListener(groupClickListener);
        //如果已有了标签，则显示标签数目
        if (tagItems.get(position).getCount() == 0) {
            // A count of 0 hides the counter entirely; for example, a count of 3 shows "3".
            tagViewHolder.countText.setVisibility(View.GONE);
        } else {
            tagViewHolder.countText.setVisibility(View.VISIBLE);
            //设置已有标签数
            tagViewHolder.countText.setText(tagItems.get(position).getCount() + "");
        }
        //按标签选中情况，更改标签组的开启合拢状态
        if (tagItems.get(position).getSelected()) {
            // The detail panel with the FlowLayout is shown only while the TagItem is selected,
            // but the tag views below are rebuilt either way.
            tagViewHolder.photoTagLayout.setVisibility(View.VISIBLE);
        } else {
            tagViewHolder.photoTagLayout.setVisibility(View.GONE);
        }
        //删除FlowLayout原有的子view
        if (tagViewHolder.flowLayout.getChildCount() > 0) {
            //从后往前逐个删除
            for (int i = tagViewHolder.flowLayout.getChildCount() - 1; i >= 0; i--) {
                //移除原先view
                tagViewHolder.flowLayout.removeViewAt(i);
            }
        }
        // The old children were removed first because a recycled holder still holds the previous
        // group's tags. One TextView is then built per tag, and index i is shared by the view id,
        // the click listener and the checked flag.
        for (int i = 0; i < tagGroup.getTags().length; i++) {
            TagClickListener tagClickListener =
            new TagClickListener(this, position, i);
            //创建textView
            TextView textView = new TextView(context);
            //设置id
            textView.setId(i);
            //设置文字大小
            textView.setTextSize(17);
            //设置文字
            textView.setText(tagGroup.getTags()[i]);
            //设置padding
            textView.setPadding(20, 10, 20, 10);
            //需要放在设置宽高之前，否则子view的宽高不被放置正确
            tagViewHolder.flowLayout.addView(textView);
            //标签子项的点击回调
            textView.setOnClickListener(tagClickListener);
            //设置宽高之前，先获取子view的布局属性
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) textView.getLayoutParams();
            //设置布局对应的边距，依次为左上右下
            layoutParams.setMargins(20, 15, 20, 15);
            //宽高为包裹内容
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            textView.setLayoutParams(layoutParams);
            //如果该项已经被选中，则改了子项的图形样式
            if (tagItems.get(position).getCheckedFlags()[i]) {
                // A checked flag of true gives a solid background with white text; false restores
                // the outline and c908d9b text. Both branches run on every new view, so each tag
                // gets an explicit style.
                textView.setBackgroundResource(R.drawable.shape_arc5_c_908d9b_solid);
                textView.setTextColor(context.getResources()
                .getColor(R.color.cWhite));
            } else {//否则还原回原样式
                textView.setBackgroundResource(R.drawable.shape_arc5_c_908d9b);
                textView.setTextColor(context.getResources()
                .getColor(R.color.c908d9b));
            }

        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false applies the parent's layout params but leaves attaching
        // the view to RecyclerView.
        return new TagViewHolder(LayoutInflater.from(
        parent.getContext()).inflate(
        R.layout.lay_item_new_phototag, parent, false));
    }

    /**
    * 照片管理的标签ViewHolder
    * */
    public final static class TagViewHolder extends RecyclerView.ViewHolder {
        //标签的布局
        public FlowLayout flowLayout;
        //标签组的类别
        public TextView typeText;
        //标签组计数
        public TextView countText;
        //标签组整体的展开合拢图标
        public ImageView dictionIcon;
        //标签组详情整体
        public LinearLayout photoTagLayout;
        //标签组整体，包含头部展开按钮区域
        public RelativeLayout groupLayout;

        /**
         * Looks up every child view once per holder, so binding only sets content on these fields.
         */
        public TagViewHolder(View view) {
            super(view);
            flowLayout = (FlowLayout) view.findViewById(R.id.flTag);
            typeText = (TextView) view.findViewById(R.id.tvTagType);
            countText = (TextView) view.findViewById(R.id.tvCount);
            dictionIcon = (ImageView) view.findViewById(R.id.ivDiction);
            photoTagLayout = (LinearLayout) view.findViewById(R.id.llPhotoTag);
            groupLayout = (RelativeLayout) view.findViewById(R.id.rlTagGroup);
        }
    }
}
