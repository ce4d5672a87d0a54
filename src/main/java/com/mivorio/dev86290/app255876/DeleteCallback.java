/*
 * A single callback that receives true when the file was removed and false otherwise.
 */
package com.mivorio.dev86290.app255876;

/**
 * Told whether a background delete removed its file.
 */
interface DeleteCallback {
	void onDeleteResult(boolean success);
}
