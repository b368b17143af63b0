// Stand-in for Umeng push's message handler (never called: push delivers nothing).
package com.umeng.message;

public class UmengMessageHandler {
}
