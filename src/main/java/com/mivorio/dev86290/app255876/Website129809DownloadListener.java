/*
 * Website129809's downloads go through WebViewDownloadListener, which opens them with ACTION_VIEW.
 */
package com.mivorio.dev86290.app255876;

final class Website129809DownloadListener extends WebViewDownloadListener {
	Website129809DownloadListener(Website129809 activity) {
		super(activity);
	}
}
