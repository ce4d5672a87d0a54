/*
 * Chrome client for the Website129816 screen. It grants database storage of twice the estimated
 * size, and grants a geolocation request only while the activity has geolocation on, without
 * remembering the grant.
 */
package com.mivorio.dev86290.app255876;

import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

final class Website129816ChromeClient extends WebChromeClient {
	final Website129816 activity;

	Website129816ChromeClient(Website129816 activity) {
		this.activity = activity;
	}

	@Override
	public void onExceededDatabaseQuota(String url, String name, long currentQuota, long estimatedSize,
			long totalUsedQuota, WebStorage.QuotaUpdater quotaUpdater) {
		// Example: a 5 MB estimate gets a 10 MB quota.
		quotaUpdater.updateQuota(estimatedSize * 2);
	}

	@Override
	public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
		if (activity.geolocationEnabled)
			callback.invoke(origin, true, false);
	}
}
