// Stand-in for the Umeng social SDK's Renren handler.
package com.umeng.socialize.sso;

import android.content.Context;

public class RenrenSsoHandler extends UMSsoHandler {
    public RenrenSsoHandler(Context context, String appId, String appKey, String secretKey) {
    }
}
