/*
 * Website129820's downloads go through WebViewDownloadListener, which opens them with ACTION_VIEW.
 */
package com.mivorio.dev86290.app255876;

final class Website129820DownloadListener extends WebViewDownloadListener {
	Website129820DownloadListener(Website129820 activity) {
		super(activity);
	}
}
