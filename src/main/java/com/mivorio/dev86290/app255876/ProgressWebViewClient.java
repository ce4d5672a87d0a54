/*
 * Ties a WebView's page loads to the Facebook26789 screen. On each start and finish it sets that
 * screen's refreshing flag, then shows or hides its progress.
 */
package com.mivorio.dev86290.app255876;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the refresh spinner while a page loads.
 */
final class ProgressWebViewClient extends WebViewClient {
	final Facebook26789 activity;

	ProgressWebViewClient(Facebook26789 activity) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		activity.refreshing = true;
		activity.showProgress();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.refreshing = false;
		activity.hideProgress();
	}
}
