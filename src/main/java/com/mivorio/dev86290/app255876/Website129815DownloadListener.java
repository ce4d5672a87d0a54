/*
 * Website129815's downloads go through WebViewDownloadListener, which opens them with ACTION_VIEW.
 */
package com.mivorio.dev86290.app255876;

final class Website129815DownloadListener extends WebViewDownloadListener {
	Website129815DownloadListener(Website129815 activity) {
		super(activity);
	}
}
