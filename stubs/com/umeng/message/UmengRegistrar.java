// Stand-in for Umeng push's UmengRegistrar: the device never registers, so its id is empty.
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return "";
    }
}
