/*
 * Renaming or removing a constant makes valueOf throw for names stored earlier.
 */
package com.mivorio.dev86290.app255876;

/**
 * The playlist manager's last status. Its names are stored in preferences and sent in broadcasts,
 * and read back with valueOf.
 */
enum PlaylistStatus {
	UNKNOWN,
	LOADING,
	ERROR_LOADING,
	CANCELLED_LOADING,
	FRESH,
	STALE,
	NOT_FOUND,
	EXPANDING,
	CANCELLED_EXPANDING,
	EXPANDED,
	ERROR_EXPANDING,
	SAVING,
	SAVED,
	ERROR_SAVING
}
