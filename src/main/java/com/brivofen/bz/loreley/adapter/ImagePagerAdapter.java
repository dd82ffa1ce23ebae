/*
 * Supplies ViewPager pages, each a square image 70% of the screen wide loaded from an ImageData
 * URL. Every page gets a PagerClickListener, which maps the tapped page to its current child index
 * in the pager before calling the OnItemClickListener. Because getItemPosition always returns
 * POSITION_NONE, notifyDataSetChanged destroys and rebuilds every live page.
 */
package com.brivofen.bz.loreley.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brivofen.music.loreley.R;
import com.brivofen.loreley.data.ImageData;
import com.brivofen.bz.loreley.view.CircleImageView;

import java.util.List;

/**
 * 用户美图展示的Adapter
 */
public final class ImagePagerAdapter extends PagerAdapter {
    private LayoutInflater inflater;
    ViewPager viewPager;
    /**
     * Cached across all instances, so it is computed once per process from the first Context
     * passed to getItemWidth.
     */
    private static int itemWidth;
    private List<ImageData> images;
    private DisplayImageOptions options;
    /** 点击回调接口 */
    OnItemClickListener listener;

    public ImagePagerAdapter(LayoutInflater inflater, ViewPager viewPager,
                             List<ImageData> images, OnItemClickListener listener) {
        this.images = images;
        this.inflater = inflater;
        this.viewPager = viewPager;
        options = new DisplayImageOptions.Builder()
                .cacheOnDisk(true).cacheInMemory(true)
                .showImageOnLoading(R.drawable.ic_image_deafult)
                .showImageOnFail(R.drawable.ic_download_failed)
                .showImageForEmptyUri(R.drawable.ic_download_failed)
                .build();
        this.listener = listener;
    }

    public final static int getItemWidth(Context context) {
        // 0 means not yet computed. The width is 70% of the screen width, rounded down; for
        // example, 1080 pixels gives 756.
        if (ImagePagerAdapter.itemWidth == 0) {
            itemWidth = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.7f);
        }
        return ImagePagerAdapter.itemWidth;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page layout returned by instantiateItem, so it can be removed
        // directly.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Reports every page as gone, so a data change re-creates all visible pages instead of
        // keeping stale images.
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The page is inflated without a parent, so its layout params are set explicitly before it
        // is added to the container.
        RelativeLayout itemRL = (RelativeLayout) inflater.inflate(R.layout.lay_item_midvp, null);

        ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(
                ImagePagerAdapter.getItemWidth(inflater.getContext()),
                ImagePagerAdapter.getItemWidth(inflater.getContext()));
        itemRL.setLayoutParams(param);
        CircleImageView image = (CircleImageView) itemRL.findViewById(R.id.ivItemMidVp);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);

        RelativeLayout.LayoutParams imageParam = (RelativeLayout.LayoutParams) image.getLayoutParams();
        // The image uses the same square size as its page.
        imageParam.width = param.width;
        imageParam.height = param.height;
        image.setLayoutParams(imageParam);
        // The listener keeps the page layout so it can find the page's child index later, at click
        // time.
        image.setOnClickListener(new PagerClickListener(this, itemRL, position));
        ImageLoader.getInstance().displayImage(
                images.get(position).getPicUrl(), image, options);
        // The layout itself is the page key, which is why isViewFromObject compares by identity.
        container.addView(itemRL);
        return itemRL;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }
}
