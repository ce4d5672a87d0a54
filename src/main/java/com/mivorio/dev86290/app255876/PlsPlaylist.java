/*
 * Arrays.asList gives a fixed-size list, so adding to it at run time throws.
 */
package com.mivorio.dev86290.app255876;

import java.util.Arrays;
import java.util.List;

/**
 * The content types servers give PLS playlists.
 */
final class PlsPlaylist {
	static final List<String> CONTENT_TYPES = Arrays.asList("audio/x-scpls");
}
