/*
 * Prepares a FeedItemParser with the fetch's options and appends it to the loader's list, whose
 * order is the order in which the parsers were added.
 */
package com.mivorio.dev86290.app255876;

import com.feed.sax.handlers.ContentParser;

import java.util.ArrayList;

/**
 * Puts the feed parsers a fetch needs into the loader's list.
 */
final class FeedParsers {
	/**
	 * Configures the parser for media elements, video feeds and plain-text descriptions, and adds
	 * it to the list.
	 */
	void addParser(ArrayList<ContentParser> parsers, FeedItemParser parser, boolean mediaSupport, boolean youTube,
			boolean plainText) {
		parser.configure(mediaSupport, youTube, plainText);
		parsers.add(parser);
	}
}
