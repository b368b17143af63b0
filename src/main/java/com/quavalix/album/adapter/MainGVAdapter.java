/*
 * Feeds a GridView with thumbnails of a list of image paths and reuses recycled ImageViews. Each
 * cell is made square to the grid's column width, tagged with its path and filled by
 * SDCardImageLoader. A tap opens WatchPictureActivity on the whole list at that cell's position.
 */
package com.quavalix.album.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.quavalix.album.ui.WatchPictureActivity;
import com.quavalix.album.utils.SDCardImageLoader;

import java.util.ArrayList;

/**
 * Grid of square thumbnails of local image paths; a tap opens the pictures full screen.
 */
public class MainGVAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<String> paths;
    private SDCardImageLoader loader;

    public MainGVAdapter(Context context, ArrayList<String> paths) {
        this.context = context;
        this.paths = paths;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        loader = new SDCardImageLoader(dm.widthPixels, dm.heightPixels);
    }

    @Override
    public int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public Object getItem(int position) {
        return paths.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageView = (ImageView) convertView;
        if (imageView == null) {
            imageView = new ImageView(context);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        // The column width is 0 when the parent is not a GridView or has not been laid out yet, so
        // the cell falls back to wrap_content instead of taking a zero height.
        int side = parent instanceof GridView ? ((GridView) parent).getColumnWidth() : 0;
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
                side > 0 ? side : AbsListView.LayoutParams.WRAP_CONTENT));
        String path = paths.get(position);
        // Retagging a recycled view makes any load still running for its old path skip setting
        // that bitmap.
        imageView.setTag(path);
        // Sample rate 4 keeps each side of the decode under half the screen's, e.g. under 540x960
        // on a 1080x1920 display. The cache key includes the rate, so these thumbnails are cached
        // apart from full-screen decodes of the same file.
        loader.loadImage(4, path, imageView);
        // The listener is set again on every call, because a recycled view may now stand for
        // another position.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WatchPictureActivity.startActivity(context, paths, position);
            }
        });
        return imageView;
    }
}
