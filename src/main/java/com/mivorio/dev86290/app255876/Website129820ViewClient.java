/*
 * Mirrors page loading into the Website129820 activity: a start sets loading and showProgress and
 * shows the refresh spinner, and a finish clears both and hides it.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the refresh spinner while a page loads.
 */
final class Website129820ViewClient extends WebViewClient {
	final Website129820 activity;

	Website129820ViewClient(Website129820 activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.loading = true;
		activity.showProgress = true;
		activity.showRefreshProgress();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.loading = false;
		activity.showProgress = false;
		activity.hideRefreshProgress();
	}
}
