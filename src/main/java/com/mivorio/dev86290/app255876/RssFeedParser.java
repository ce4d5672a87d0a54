/*
 * Recognises an RSS 2.0 document by its rss root and, for each item element with no namespace,
 * records its title, link, description and date. When media support is on, media URLs are read
 * from start-tag attributes, while text fields come from end tags.
 */
package com.mivorio.dev86290.app255876;

import org.xml.sax.Attributes;

import java.util.Map;

/**
 * RSS 2.0 (root rss): item title, link (or guid), description and pubDate; with media support
 * also media:content, media:thumbnail and image enclosures.
 */
final class RssFeedParser extends FeedItemParser {
	RssFeedParser(boolean mediaSupport) {
		super(mediaSupport);
	}

	@Override
	public boolean accepts(String uri, String localName, Map<String, String> namespaces) {
		return "rss".equals(localName);
	}

	@Override
	boolean isItem(String uri, String localName) {
		// Only an item with no namespace counts, so namespaced item elements never start a new
		// item.
		return "item".equals(localName) && uri.length() == 0;
	}

	@Override
	void itemElementStarted(String uri, String localName, Attributes atts) {
		if (!mediaSupport)
			return;
		String url = atts.getValue("url");
		if (MEDIA_NS.equals(uri) && "content".equals(localName))
			putFirst("media_url", url);
		else if (MEDIA_NS.equals(uri) && "thumbnail".equals(localName))
			putFirst("thumb", url);
		else if ("enclosure".equals(localName) && String.valueOf(atts.getValue("type")).startsWith("image/"))
			putFirst("media_url", url);
	}

	@Override
	void itemElementEnded(String uri, String localName, String text) {
		if (uri.length() == 0) {
			if ("title".equals(localName))
				putFirst("title", text);
			else if ("link".equals(localName) || "guid".equals(localName))
				putFirst("link", text);
			else if ("description".equals(localName))
				putFirst("description", text);
			else if ("pubDate".equals(localName))
				putFirst("pubdate", text);
		} else if ("http://purl.org/dc/elements/1.1/".equals(uri) && "date".equals(localName)) {
			putFirst("pubdate", text);
		}
	}
}
