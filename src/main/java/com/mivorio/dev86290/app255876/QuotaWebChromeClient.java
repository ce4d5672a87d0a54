/*
 * WebView chrome client that grows database quotas and answers geolocation prompts for its
 * activity.
 */
package com.mivorio.dev86290.app255876;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

final class QuotaWebChromeClient extends WebChromeClient {

    final Facebook26789 activity;

    QuotaWebChromeClient(Facebook26789 activity) {
        this.activity = activity;
    }

    @Override
    public void onExceededDatabaseQuota(String url, String name, long currentQuota, long estimatedSize,
                                        long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
        // Each overflow sets the quota to twice the estimated size, so a 5 MB estimate gives 10
        // MB.
        quotaUpdater.updateQuota(estimatedSize * 2);
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // With geolocation disabled the callback is never invoked; when granted, false means the
        // grant is not remembered.
        if (activity.geolocationEnabled) {
            callback.invoke(origin, true, false);
        }
    }
}
