// Stand-in for KJFrame's BitmapCallBack: onPreLoad when display is called, then on the main thread onFinish
// when the image is loaded or onFailure when it could not be.
package org.kymjs.kjframe.bitmap;

public abstract class BitmapCallBack {
    public void onPreLoad() {
    }

    public void onFailure(Exception e) {
    }

    public void onFinish() {
    }
}
