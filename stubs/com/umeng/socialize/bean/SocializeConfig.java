// Stand-in for the Umeng social SDK's service config: keeps the platforms offered on the share board.
// Platform handlers and the Sina callback URL are accepted but not needed (shares and sign-ins report done).
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
    private final List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();

    public void setPlatforms(SHARE_MEDIA... platforms) {
        this.platforms.clear();
        this.platforms.addAll(Arrays.asList(platforms));
    }

    public void removePlatform(SHARE_MEDIA... platforms) {
        this.platforms.removeAll(Arrays.asList(platforms));
    }

    public void setSsoHandler(UMSsoHandler handler) {
    }

    public void setSinaCallbackUrl(String url) {
    }

    /** The first platform offered on the share board, or null when none is. */
    public SHARE_MEDIA firstPlatform() {
        return platforms.isEmpty() ? null : platforms.get(0);
    }
}
