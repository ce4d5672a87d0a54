/*
 * Only a fixed-size list of two MIME types, shared by all callers.
 */
package com.mivorio.dev86290.app255876;

import java.util.Arrays;
import java.util.List;

/**
 * The content types servers give ASX playlists.
 */
final class AsxPlaylist {
	static final List<String> CONTENT_TYPES = Arrays.asList("video/x-ms-asf", "video/x-ms-asx");
}
