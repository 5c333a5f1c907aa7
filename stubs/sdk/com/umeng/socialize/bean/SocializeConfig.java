// Stand-in for Umeng's social SDK, a service that can't be had here: keeps the share panel's
// platforms and the SSO handlers by request code.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SocializeConfig {
    private final List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>();
    private final Set<SHARE_MEDIA> removed = EnumSet.noneOf(SHARE_MEDIA.class);
    private final Map<Integer, UMSsoHandler> ssoHandlers = new HashMap<Integer, UMSsoHandler>();

    public void removePlatform(SHARE_MEDIA... platforms) {
        removed.addAll(Arrays.asList(platforms));
    }

    public void setPlatformOrder(SHARE_MEDIA... platforms) {
        order.clear();
        order.addAll(Arrays.asList(platforms));
    }

    /** The panel's platforms: the ordered ones first, then the rest, less the removed ones. */
    public List<SHARE_MEDIA> getPlatforms() {
        List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>(order);
        for (SHARE_MEDIA platform : SHARE_MEDIA.values()) {
            if (!platforms.contains(platform)) {
                platforms.add(platform);
            }
        }
        platforms.removeAll(removed);
        return platforms;
    }

    public void setSsoHandler(UMSsoHandler handler) {
        ssoHandlers.put(handler.getRequestCode(), handler);
    }

    public UMSsoHandler getSsoHandler(int requestCode) {
        return ssoHandlers.get(requestCode);
    }
}
