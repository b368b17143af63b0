// Stand-in for KJFrame's BitmapCallBack: onPreLoad when display is called, then onFailure (if the image could
// not be loaded) and onFinish on the main thread.
package org.kymjs.kjframe.bitmap;

public abstract class BitmapCallBack {
    public void onPreLoad() {
    }

    public void onFailure(Exception e) {
    }

    public void onFinish() {
    }
}
