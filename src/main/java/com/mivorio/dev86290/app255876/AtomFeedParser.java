/*
 * A FeedItemParser for Atom. accepts picks it by the root element, isItem marks each Atom entry,
 * and the two item callbacks copy attributes at element start and text at element end into the
 * item's fields through putFirst.
 */
package com.mivorio.dev86290.app255876;

import org.xml.sax.Attributes;

import java.util.Map;

/**
 * Atom (root feed), as video channels publish it: entry title, alternate link, published date and
 * summary or media:description; for video feeds the yt:videoId, and the media:thumbnail when
 * media or video support is on.
 */
final class AtomFeedParser extends FeedItemParser {
	private static final String ATOM_NS = "http://www.w3.org/2005/Atom";

	AtomFeedParser() {
		super(false);
	}

	@Override
	public boolean accepts(String uri, String localName, Map<String, String> namespaces) {
		// Only the local name is checked, so a root named feed is accepted in any namespace.
		return "feed".equals(localName);
	}

	@Override
	boolean isItem(String uri, String localName) {
		return "entry".equals(localName) && ATOM_NS.equals(uri);
	}

	@Override
	void itemElementStarted(String uri, String localName, Attributes atts) {
		if (ATOM_NS.equals(uri) && "link".equals(localName)) {
			String rel = atts.getValue("rel");
			// A link without rel counts as alternate; enclosure and any other rel value are
			// skipped.
			if (rel == null || "alternate".equals(rel))
				putFirst("link", atts.getValue("href"));
		} else if (MEDIA_NS.equals(uri) && "thumbnail".equals(localName) && (mediaSupport || youTube)) {
			putFirst("thumb", atts.getValue("url"));
		} else if (MEDIA_NS.equals(uri) && "content".equals(localName) && mediaSupport) {
			putFirst("media_url", atts.getValue("url"));
		}
	}

	@Override
	void itemElementEnded(String uri, String localName, String text) {
		if (ATOM_NS.equals(uri)) {
			if ("title".equals(localName))
				putFirst("title", text);
			else if ("published".equals(localName) || "updated".equals(localName))
				putFirst("pubdate", text);
			else if ("summary".equals(localName) || "content".equals(localName))
				putFirst("description", text);
		} else if (MEDIA_NS.equals(uri) && "description".equals(localName)) {
			putFirst("description", text);
		} else if (youTube && "videoId".equals(localName)) {
			putFirst("video_id", text);
		}
	}
}
