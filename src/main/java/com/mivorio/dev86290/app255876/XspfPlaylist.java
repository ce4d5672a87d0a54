/*
 * Holds the single content type by which a server response is taken to be an XSPF playlist.
 */
package com.mivorio.dev86290.app255876;

import java.util.Arrays;
import java.util.List;

/**
 * The content types servers give XSPF playlists.
 */
final class XspfPlaylist {
	static final List<String> CONTENT_TYPES = Arrays.asList("application/xspf+xml");
}
