// Stand-in for KJFrame's HttpConfig: the settings the app gives its HTTP client.
package org.kymjs.kjframe.http;

public class HttpConfig {
    public static boolean DEBUG = false;
    /** Connect and read timeout in milliseconds. */
    public static int TIMEOUT = 5000;
    /** Minutes a response may be cached; kept for the app, this stand-in caches nothing. */
    public int cacheTime = 5;
}
