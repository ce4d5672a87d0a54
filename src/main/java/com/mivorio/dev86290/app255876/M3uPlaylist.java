/*
 * A list of four lower-case media types; Arrays.asList makes it fixed-size, so add and remove
 * throw.
 */
package com.mivorio.dev86290.app255876;

import java.util.Arrays;
import java.util.List;

/**
 * The content types servers give M3U playlists.
 */
final class M3uPlaylist {
	static final List<String> CONTENT_TYPES = Arrays.asList("audio/x-mpegurl", "audio/mpegurl", "application/x-mpegurl", "application/vnd.apple.mpegurl");
}
