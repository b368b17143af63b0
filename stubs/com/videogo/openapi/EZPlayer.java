// Stand-in for the EZVIZ SDK's EZPlayer: no stream arrives, so playing leaves the surface black and a
// capture is a plain black frame of the surface's size.
package com.videogo.openapi;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.SurfaceHolder;

import com.videogo.exception.BaseException;

public class EZPlayer {

    private final String cameraId;
    private SurfaceHolder surfaceHolder;
    private boolean playing;
    private EZConstants.EZVideoLevel videoLevel;

    EZPlayer(String cameraId) {
        this.cameraId = cameraId;
    }

    public boolean setSurfaceHold(SurfaceHolder holder) {
        surfaceHolder = holder;
        return true;
    }

    public boolean startRealPlay() {
        playing = true;
        return true;
    }

    public boolean stopRealPlay() {
        playing = false;
        return true;
    }

    /** The current frame, or null when nothing is playing. */
    public Bitmap capturePicture() {
        if (!playing) {
            return null;
        }
        Rect frame = surfaceHolder != null ? surfaceHolder.getSurfaceFrame() : null;
        boolean sized = frame != null && frame.width() > 0 && frame.height() > 0;
        Bitmap bitmap = Bitmap.createBitmap(sized ? frame.width() : 640, sized ? frame.height() : 360,
                Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    public boolean setVideoLevel(EZConstants.EZVideoLevel level) throws BaseException {
        videoLevel = level;
        return true;
    }
}
