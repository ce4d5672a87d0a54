/*
 * Plain constants with no fields; only these two choices exist.
 */
package com.mivorio.dev86290.app255876;

/**
 * What a tap on a feed item does: show the item in the screen's detail activity, or open the
 * item's link.
 */
enum ContentType {
	SHOW_RSS_CONTENT,
	OPEN_LINK
}
