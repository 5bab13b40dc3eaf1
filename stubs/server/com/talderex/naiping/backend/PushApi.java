package com.talderex.naiping.backend;

import com.google.gson.JsonObject;
import com.talderex.naiping.utils.URLConstants;

/**
 * Backend stand-in: push-driven banner changes. The banner table lives in the seed's
 * bannerChanges; every change stamps the row with a new syncTime.
 */
public class PushApi {
    static void register(final Backend b) {
        // lastSyncTime 之后变更的banner
        b.route(URLConstants.BANNER_URL, false, r -> b.changedSince("bannerChanges", r.f("lastSyncTime")));
    }

    /** Points banner id at a new page, as the backend's editors do; false when there is no such banner. */
    public static boolean changeBanner(int id, String url) {
        Backend b = Backend.start();
        synchronized (b) {
            JsonObject banner = Backend.row(b.seedRows("bannerChanges"), "id", id);
            if (banner == null) {
                return false;
            }
            banner.addProperty("url", url);
            banner.addProperty("syncTime", System.currentTimeMillis());
            return true;
        }
    }
}
