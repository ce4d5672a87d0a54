/*
 * Callback for a server status result; ShoutcastInfoTask calls it from onPostExecute on the main
 * thread.
 */
package com.mivorio.dev86290.app255876;

/**
 * Receives a live stream server's status.
 */
interface ShoutcastInfoListener {
	void onLoadResult(ShoutcastInfo info);
}
