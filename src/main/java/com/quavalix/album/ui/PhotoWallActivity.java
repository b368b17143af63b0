/*
 * Lists the jpg/png pictures the media store reports, lets the user pick some and hands the picked
 * paths back. onCreate wires the back and complete buttons, gives PhotoWallAdapter the shared
 * imagePaths list and the handler, then starts loadImagePaths. Picks and unpicks arrive as
 * messages on the handler, which keeps selectedPaths, AlbumController.selectedNumAll and the
 * complete label in step.
 */
package com.quavalix.album.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.quavalix.album.AlbumController;
import com.quavalix.album.R;
import com.quavalix.album.adapter.PhotoWallAdapter;
import com.quavalix.album.utils.ScreenUtils;

import java.util.ArrayList;

/**
 * Grid of the device's jpg/png pictures, newest first, to pick up to AlbumController.picNum of.
 * Complete returns the picked paths as an ACTION_SELECTED_PICS intent with the "pics" list; back
 * cancels.
 */
public class PhotoWallActivity extends Activity {
    /**
     * Shared with the adapter. It is only refilled in place on the main thread, so the adapter
     * keeps the same list object.
     */
    private ArrayList<String> imagePaths = new ArrayList<String>();
    /**
     * Picked paths in the order they were picked; this same list is returned to the caller.
     */
    private ArrayList<String> selectedPaths = new ArrayList<String>();
    private PhotoWallAdapter adapter;
    private TextView tvComplete;

    /**
     * 101 and 102 come from PhotoWallAdapter with a path picked or unpicked.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 101:
                    selectedPaths.add(msg.obj.toString());
                    break;
                case 102:
                    selectedPaths.remove(msg.obj.toString());
                    break;
                // Other codes return false, which leaves the message to the Handler's own
                // handleMessage.
                default:
                    return false;
            }
            AlbumController.selectedNumAll = selectedPaths.size();
            updateComplete();
            return true;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.album_photo_wall);
        ScreenUtils.initScreen(this);
        // The shared count starts at zero to match the empty selectedPaths, and the handler keeps
        // it equal to the list size after that.
        AlbumController.selectedNumAll = 0;

        findViewById(R.id.photo_wall_tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        tvComplete = (TextView) findViewById(R.id.photo_wall_tv_complete);
        tvComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing picked, the complete button does nothing.
                if (selectedPaths.isEmpty()) {
                    return;
                }
                Intent intent = new Intent(ChooseDialog.ACTION_SELECTED_PICS);
                intent.putStringArrayListExtra(ChooseDialog.PUT_INTENT, selectedPaths);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // Runs before the adapter exists; it only needs tvComplete, which is set just above.
        updateComplete();
        adapter = new PhotoWallAdapter(this, imagePaths, handler);
        ((GridView) findViewById(R.id.photo_wall_grid)).setAdapter(adapter);
        loadImagePaths();
    }

    private void updateComplete() {
        if (selectedPaths.isEmpty()) {
            tvComplete.setText(R.string.complete);
        } else {
            // For example, two picks with picNum 9 show the complete text followed by "(2/9)".
            tvComplete.setText(getString(R.string.complete) + "(" + selectedPaths.size() + "/" + AlbumController.picNum + ")");
        }
    }

    private void loadImagePaths() {
        // The media store query runs off the main thread. Results are collected in a local list
        // and swapped into imagePaths in one step on the main thread through handler.post, because
        // the adapter reads that list there.
        new Thread() {
            @Override
            public void run() {
                final ArrayList<String> paths = new ArrayList<String>();
                String mime = MediaStore.Images.Media.MIME_TYPE;
                // DATA is the file path column. The three MIME values cover jpg, jpeg and png, and
                // DATE_MODIFIED DESC puts the newest first.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{MediaStore.Images.Media.DATA},
                        mime + "=? or " + mime + "=? or " + mime + "=?",
                        new String[]{"image/jpg", "image/jpeg", "image/png"},
                        MediaStore.Images.Media.DATE_MODIFIED + " DESC");
                // A null cursor still posts an empty result, so the grid stays empty.
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        paths.add(cursor.getString(0));
                    }
                    cursor.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imagePaths.clear();
                        imagePaths.addAll(paths);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        }.start();
    }
}
