/*
 * Turns every download a WebView starts into an ACTION_VIEW intent for its URL, ignoring user
 * agent, headers, type and size, and starts that intent from the given activity.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

/**
 * Hands a download to the system, which opens it in the app that takes the URL.
 */
class WebViewDownloadListener implements DownloadListener {
	final Activity activity;

	WebViewDownloadListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
			long contentLength) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
