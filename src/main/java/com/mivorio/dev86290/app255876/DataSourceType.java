/*
 * Enumerates the kinds of media data source; NONE means no source set.
 */
package com.mivorio.dev86290.app255876;

public enum DataSourceType {
	NONE,
	FILE_DESCRIPTOR,
	PATH_OR_URL,
	CONTENT_URI
}
