/*
 * Lets the user crop a picture to a square and returns the crop as a saved jpg. onCreate decodes
 * the "uri" extra at about screen size, cancels at once if that fails, and lays a ClipView under a
 * cancel/complete bar. Complete calls save, which asks ClipView for the framed pixels, writes them
 * to a file and returns its path. ClipView holds a single Matrix for the picture's placement:
 * drags and pinches change it, keepFrameCovered corrects it after each change, and both onDraw and
 * clip render the bitmap through it.
 */
package com.quavalix.album.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quavalix.album.R;
import com.quavalix.album.utils.SDCardImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture at the "uri" path to a square: the user moves and zooms the picture under a
 * square frame, and the framed part is saved as a jpg whose path is returned under
 * PUT_INTENT_BITMAP in an ACTION_CLIP_PIC intent.
 */
public class ClipActivity extends Activity {
    public static final String ACTION_CLIP_PIC = "android.intent.action.CLIP_PIC";
    public static final String PUT_INTENT_BITMAP = "clip_path";
    /**
     * Largest side of the saved square in pixels, however far the user zooms out.
     */
    private static final int MAX_SIZE = 800;

    private ClipView clipView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // decodeFile halves the picture until both sides are under twice the screen's, e.g.
        // 4000x3000 on a 1080x1920 screen decodes at 2000x1500. A missing or unreadable file gives
        // null, and the activity then ends as cancelled.
        Bitmap bitmap = SDCardImageLoader.decodeFile(getIntent().getStringExtra("uri"), dm.widthPixels, dm.heightPixels);
        if (bitmap == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The frame and the starting placement are only set in ClipView.onSizeChanged, once the
        // view has a size.
        clipView = new ClipView(this, bitmap);

        LinearLayout bar = new LinearLayout(this);
        bar.setBackgroundColor(Color.BLACK);
        Button btnCancel = new Button(this);
        btnCancel.setText(android.R.string.cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        Button btnOk = new Button(this);
        btnOk.setText(R.string.complete);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        // A zero width with weight 1 on both buttons splits the bar evenly between them.
        bar.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(btnOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        root.addView(clipView);
        // The bar lies over the bottom of the full-size ClipView, so the frame is centred on the
        // whole screen, not on the area above the bar.
        root.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private void save() {
        Bitmap clipped = clipView.clip();
        // PreviewActivity.path is used when it is not null, otherwise the app's cache directory.
        // mkdirs makes the directory exist before the file is opened.
        String dir = PreviewActivity.path != null ? PreviewActivity.path : getCacheDir() + File.separator;
        new File(dir).mkdirs();
        // The millisecond timestamp gives each crop its own file name.
        File file = new File(dir, "clip_" + System.currentTimeMillis() + ".jpg");
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The inner finally closes the stream whether or not compress throws.
            try {
                clipped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A failed write ends the activity as cancelled, with no path.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        Intent intent = new Intent(ACTION_CLIP_PIC);
        // The caller gets the file's absolute path, not the bitmap.
        intent.putExtra(PUT_INTENT_BITMAP, file.getAbsolutePath());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Draws the picture through a matrix under a centred square frame (the outside is dimmed) and
     * keeps the frame covered while it is dragged and pinched.
     */
    private static class ClipView extends View {
        private final Bitmap bitmap;
        /**
         * Maps bitmap pixels to view pixels. Only uniform scaling and translation are ever
         * applied, so MSCALE_X is the current zoom.
         */
        private final Matrix matrix = new Matrix();
        /**
         * The crop square in view coordinates. It is empty until onSizeChanged runs.
         */
        private final RectF frame = new RectF();
        private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private final Paint shade = new Paint();
        private final Paint border = new Paint();
        private final ScaleGestureDetector scaleDetector;
        /**
         * Last position of the dragging pointer, used to turn each move into a translation.
         */
        private float lastX, lastY;

        ClipView(Context context, Bitmap bitmap) {
            super(context);
            this.bitmap = bitmap;
            // Semi-transparent black for the dimmed area around the frame.
            shade.setColor(0x99000000);
            border.setColor(Color.WHITE);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
            scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
                @Override
                public boolean onScale(ScaleGestureDetector detector) {
                    float factor = detector.getScaleFactor();
                    // Caps the zoom at five times the covering scale. For example, with minScale
                    // 1.2 (cap 6) and a current scale of 5.5, a factor of 1.2 becomes 6 / 5.5 ≈
                    // 1.09. Zooming below minScale is undone afterwards in keepFrameCovered.
                    if (scale() * factor > minScale() * 5) {
                        factor = minScale() * 5 / scale();
                    }
                    matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                    keepFrameCovered();
                    return true;
                }
            });
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            // The frame side is 80% of the shorter side, centred; e.g. a 1080x1920 view gives side
            // 864 and frame (108, 528, 972, 1392).
            float side = Math.min(w, h) * 0.8f;
            frame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            // Every size change resets the picture to the covering scale, centred on the frame,
            // which drops any earlier drag or zoom.
            float s = minScale();
            matrix.setScale(s, s);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * s / 2, frame.centerY() - bitmap.getHeight() * s / 2);
        }

        /** The scale at which the picture just covers the frame. */
        private float minScale() {
            // Taking the larger ratio makes both sides reach the frame. For a 1080x720 bitmap and
            // an 864 frame, max(0.8, 1.2) = 1.2, so the picture becomes 1296x864 and overhangs the
            // frame sideways.
            return Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
        }

        private float scale() {
            float[] values = new float[9];
            matrix.getValues(values);
            return values[Matrix.MSCALE_X];
        }

        private void keepFrameCovered() {
            // Restores the covering scale first, growing around the frame centre, so the shift
            // below can always find a placement that fills the frame.
            if (scale() < minScale()) {
                float factor = minScale() / scale();
                matrix.postScale(factor, factor, frame.centerX(), frame.centerY());
            }
            RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(r);
            float dx = 0, dy = 0;
            // Shifts only as far as needed to pull an uncovered frame edge back under the picture.
            // The picture is at least as large as the frame, so at most one edge per axis can be
            // uncovered.
            if (r.left > frame.left) {
                dx = frame.left - r.left;
            } else if (r.right < frame.right) {
                dx = frame.right - r.right;
            }
            if (r.top > frame.top) {
                dy = frame.top - r.top;
            } else if (r.bottom < frame.bottom) {
                dy = frame.bottom - r.bottom;
            }
            matrix.postTranslate(dx, dy);
            // Every matrix change goes through this method, which is what triggers the redraw.
            invalidate();
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The scale detector sees every event, including those that also drive the drag.
            scaleDetector.onTouchEvent(event);
            int index = event.getActionIndex();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_POINTER_DOWN:
                case MotionEvent.ACTION_POINTER_UP:
                    // Restart the drag from the pointer that stays down.
                    int keep = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && index == 0 ? 1 : 0;
                    // Resetting the anchor whenever a pointer goes down or up keeps the picture
                    // from jumping when a finger is added or lifted.
                    lastX = event.getX(keep);
                    lastY = event.getY(keep);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // While a pinch is running, only the scale detector moves the picture. The
                    // anchor is still updated, so the drag resumes without a jump.
                    if (!scaleDetector.isInProgress()) {
                        // getX() reads pointer index 0, the first finger still down.
                        matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                        keepFrameCovered();
                    }
                    lastX = event.getX();
                    lastY = event.getY();
                    break;
                default:
                    break;
            }
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawBitmap(bitmap, matrix, paint);
            // Four bands dim everything outside the frame and leave the frame itself clear.
            canvas.drawRect(0, 0, getWidth(), frame.top, shade);
            canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shade);
            canvas.drawRect(0, frame.top, frame.left, frame.bottom, shade);
            canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shade);
            canvas.drawRect(frame, border);
        }

        /** The framed part of the picture, at its own resolution but no larger than MAX_SIZE. */
        Bitmap clip() {
            // The output side is the frame width in bitmap pixels, capped at MAX_SIZE. An 864
            // frame at scale 1.2 gives 720; at scale 0.8 it would give 1080, which is capped to
            // 800.
            int size = (int) Math.min(MAX_SIZE, frame.width() / scale());
            // At very high zoom the size truncates to 0, and createBitmap throws for a zero size.
            if (size < 1) {
                size = 1;
            }
            Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(out);
            // White shows only where the picture does not reach the frame.
            canvas.drawColor(Color.WHITE);
            // The translate moves the frame's corner to the origin, and the scale shrinks the
            // frame width to size, e.g. 720 / 864 ≈ 0.833.
            float s = size / frame.width();
            canvas.scale(s, s);
            canvas.translate(-frame.left, -frame.top);
            canvas.drawBitmap(bitmap, matrix, paint);
            return out;
        }
    }
}
