/*
 * Serves a fixed list of ready-made Fragments to a ViewPager by index, one page per category.
 */
package com.brimerel.coldchain.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 新闻分类的页面适配器：每个分类一个 Fragment
 */
public class AdapterNewsPager extends FragmentPagerAdapter {

    private List<Fragment> mFragmentList;

    public AdapterNewsPager(FragmentManager fm, List<Fragment> mFragmentList) {
        super(fm);
        this.mFragmentList = mFragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when the manager has no fragment for the position
        // yet, so the list's own instances are the ones shown.
        return mFragmentList.get(position);
    }

    @Override
    public int getCount() {
        return mFragmentList.size();
    }
}
