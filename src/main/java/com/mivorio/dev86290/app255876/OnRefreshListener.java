/*
 * A single-method callback for a request to reload a feed.
 */
package com.mivorio.dev86290.app255876;

/**
 * Asked to fetch a feed again.
 */
interface OnRefreshListener {
	void onRefresh();
}
