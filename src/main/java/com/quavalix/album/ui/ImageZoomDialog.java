/*
 * Displays one picture in a matrix-scaled ImageView that fills the window. The bitmap is decoded
 * from the "img_url" extra at about screen size. Whenever the view's size changes, fitCenter fits
 * the picture to the view and records that scale as baseScale. Touches go to a
 * ScaleGestureDetector, which zooms between baseScale and five times it, and otherwise to a
 * GestureDetector, which pans and finishes the activity on a single tap or a fast downward fling.
 */
package com.quavalix.album.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quavalix.album.utils.SDCardImageLoader;

/**
 * Shows the picture at the "img_url" path full size: pinch to zoom, drag to move, a tap or a fling
 * down closes it.
 */
public class ImageZoomDialog extends Activity implements ImageGestureListener {
    private ImageView imageView;
    private Bitmap bitmap;
    /**
     * The only placement of the picture; every gesture edits it and then pushes it to the view
     * with setImageMatrix.
     */
    private Matrix matrix = new Matrix();
    /**
     * The scale at which the picture just fits the view. Both the zoom limits and the fling check
     * are measured against it.
     */
    private float baseScale = 1f;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.MATRIX);
        setContentView(imageView);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        bitmap = SDCardImageLoader.decodeFile(getIntent().getStringExtra("img_url"), dm.widthPixels, dm.heightPixels);
        if (bitmap == null) {
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
        // Fitting has to wait for a real view size, because width and height are still 0 during
        // onCreate.
        imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
                // Refits only when the size actually changes, so ordinary relayouts keep the
                // user's zoom and pan.
                if (r - l != or - ol || b - t != ob - ot) {
                    fitCenter();
                }
            }
        });

        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onImageGestureSingleTapConfirmed();
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                onImageGestureLongPress();
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // dx and dy are the distance scrolled since the last event, measured opposite to
                // the finger's movement, hence the negation.
                matrix.postTranslate(-dx, -dy);
                imageView.setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Only a downward fling of the unzoomed picture closes it.
                if (vy > 2000 && vy > Math.abs(vx) && currentScale() <= baseScale * 1.01f) {
                    onImageGestureFlingDown();
                }
                return true;
            }
        });
        final ScaleGestureDetector scaleDetector = new ScaleGestureDetector(this,
                new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector) {
                        float factor = detector.getScaleFactor();
                        // Keeps the result within baseScale to 5 × baseScale. For example, with
                        // base 1.08, current 1.2 and factor 0.8, the target 0.96 is too small, so
                        // the factor becomes 1.08 / 1.2 = 0.9.
                        float target = currentScale() * factor;
                        if (target < baseScale) {
                            factor = baseScale / currentScale();
                        } else if (target > baseScale * 5) {
                            factor = baseScale * 5 / currentScale();
                        }
                        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                        imageView.setImageMatrix(matrix);
                        return true;
                    }
                });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The scale detector sees every event. The gesture detector is skipped during a
                // pinch, so two fingers neither pan nor count as a tap.
                scaleDetector.onTouchEvent(event);
                if (!scaleDetector.isInProgress()) {
                    gestureDetector.onTouchEvent(event);
                }
                return true;
            }
        });
    }

    private void fitCenter() {
        RectF src = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF dst = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
        // For example, a 1000x500 bitmap in a 1080x1920 view gets scale min(1.08, 3.84) = 1.08 and
        // is centred vertically.
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        baseScale = currentScale();
        imageView.setImageMatrix(matrix);
    }

    /**
     * Only uniform scaling and translation are applied, so the X scale entry is the current zoom.
     */
    private float currentScale() {
        float[] values = new float[9];
        matrix.getValues(values);
        return values[Matrix.MSCALE_X];
    }

    @Override
    public void onImageGestureFlingDown() {
        finish();
    }

    @Override
    public void onImageGestureLongPress() {
    }

    @Override
    public void onImageGestureSingleTapConfirmed() {
        finish();
    }
}
