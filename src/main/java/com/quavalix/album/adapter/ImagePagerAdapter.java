/*
 * Supplies a ViewPager with one ImageView per entry of the given list, each filling the pager.
 * Pages are built on demand in instantiateItem, tagged with their path and filled in the
 * background by one SDCardImageLoader. destroyItem just removes the view, because the view itself
 * is the page key that isViewFromObject compares.
 */
package com.quavalix.album.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavalix.album.utils.SDCardImageLoader;

import java.util.ArrayList;

/**
 * One full-screen page per picture (a file path or an http address).
 */
public class ImagePagerAdapter extends PagerAdapter {
    private Context context;
    private ArrayList<String> images;
    private SDCardImageLoader loader;

    public ImagePagerAdapter(Context context, ArrayList<String> images) {
        this.context = context;
        this.images = images;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Sized to the display so that sample rate 1 below decodes the picture at about the screen
        // size.
        loader = new SDCardImageLoader(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public int getCount() {
        return images == null ? 0 : images.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        String image = images.get(position);
        // The loader sets its finished bitmap only while this tag still equals the path, so the
        // tag must be set before the load starts.
        imageView.setTag(image);
        loader.loadImage(1, image, imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
