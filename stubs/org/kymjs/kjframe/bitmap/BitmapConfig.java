// Stand-in for KJFrame's BitmapConfig: the settings the app gives its image loader.
package org.kymjs.kjframe.bitmap;

public class BitmapConfig {
    /** Minutes an image may be kept on disk; kept for the app, this stand-in caches in memory only. */
    public int cacheTime = 1440;
}
