/*
 * Pages a ViewPager through a list of prepared ImageViews, using each view as both the page and
 * its key.
 */
package com.brimerel.coldchain.news.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * 图片文章的页面适配器：每页是一个现成的 ImageView
 */
public class AdapterPagerPic extends PagerAdapter {

    private List<ImageView> mImageViews;

    public AdapterPagerPic(List<ImageView> mImageViews) {
        this.mImageViews = mImageViews;
    }

    @Override
    public int getCount() {
        return mImageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the view itself.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // An ImageView must have no parent before it is added; destroyItem ensures this by
        // removing it when its page leaves.
        container.addView(mImageViews.get(position));
        return mImageViews.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
