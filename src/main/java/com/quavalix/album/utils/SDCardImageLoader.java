package com.quavalix.album.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Decodes pictures scaled down on background threads, keeps them in a memory cache and sets each
 * on its ImageView only if the view's tag still holds the same path.
 */
public class SDCardImageLoader {
    private static LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
            (int) (Runtime.getRuntime().maxMemory() / 8)) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getRowBytes() * value.getHeight();
        }
    };
    private static ExecutorService executor = Executors.newFixedThreadPool(2);

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int screenW;
    private final int screenH;

    public SDCardImageLoader(int screenW, int screenH) {
        this.screenW = screenW;
        this.screenH = screenH;
    }

    /**
     * The picture is decoded no larger than the screen size divided by sampleRate.
     */
    public void loadImage(int sampleRate, final String filePath, final ImageView imageView) {
        final String key = filePath + "#" + sampleRate;
        Bitmap cached = cache.get(key);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageBitmap(null);
        final int maxW = screenW / sampleRate;
        final int maxH = screenH / sampleRate;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = decodeFile(filePath, maxW, maxH);
                if (bitmap == null) {
                    return;
                }
                cache.put(key, bitmap);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (filePath.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Decodes a file path (or an http(s) address), halving its size while the result would still
     * cover maxW x maxH; a size of 0 or less means full size. Returns null if it cannot be read.
     */
    public static Bitmap decodeFile(String path, int maxW, int maxH) {
        if (path == null) {
            return null;
        }
        byte[] data;
        try {
            data = read(path);
        } catch (IOException e) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, options);
        int sample = 1;
        if (maxW > 0 && maxH > 0) {
            while (options.outWidth / (sample * 2) >= maxW || options.outHeight / (sample * 2) >= maxH) {
                sample *= 2;
            }
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static byte[] read(String path) throws IOException {
        InputStream in = path.startsWith("http://") || path.startsWith("https://")
                ? new URL(path).openStream() : new FileInputStream(path);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
