// Stand-in for Umeng push's notification click handler (never called: push delivers nothing).
package com.umeng.message;

public class UmengNotificationClickHandler {
}
