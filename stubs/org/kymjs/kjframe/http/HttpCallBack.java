// Stand-in for KJFrame's HttpCallBack: onPreStart runs when a request is issued, the other methods later on the
// main thread.
package org.kymjs.kjframe.http;

public abstract class HttpCallBack {
    public void onPreStart() {
    }

    /** Only download progress would report here; the stand-in makes no downloads, so it is never called. */
    public void onLoading(long count, long current) {
    }

    public void onSuccess(String t) {
    }

    /** errorNo is the HTTP status, or -1 when no answer came. */
    public void onFailure(int errorNo, String strMsg) {
    }

    public void onFinish() {
    }
}
