/*
 * Website129816's downloads go through WebViewDownloadListener, which opens them with ACTION_VIEW.
 */
package com.mivorio.dev86290.app255876;

final class Website129816DownloadListener extends WebViewDownloadListener {
	Website129816DownloadListener(Website129816 activity) {
		super(activity);
	}
}
