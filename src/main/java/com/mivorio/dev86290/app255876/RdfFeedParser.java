/*
 * Matches an RSS 1.0 document by its RDF root plus the default namespace, then maps each item's
 * title, link, description and date children onto item fields through putFirst; media handling is
 * switched off in the constructor.
 */
package com.mivorio.dev86290.app255876;

import java.util.Map;

/**
 * RSS 1.0 (root rdf:RDF with the RSS 1.0 namespace): item title, link, description and dc:date.
 */
class RdfFeedParser extends FeedItemParser {
	static final String RSS10_NS = "http://purl.org/rss/1.0/";

	RdfFeedParser() {
		super(false);
	}

	@Override
	public boolean accepts(String uri, String localName, Map<String, String> namespaces) {
		// namespaces.get("") is the default namespace declared at the root; an RDF root without
		// RSS10_NS there is rejected here.
		return "RDF".equals(localName) && RSS10_NS.equals(namespaces.get(""));
	}

	@Override
	final boolean isItem(String uri, String localName) {
		return "item".equals(localName);
	}

	@Override
	final void itemElementEnded(String uri, String localName, String text) {
		if ("title".equals(localName))
			putFirst("title", text);
		else if ("link".equals(localName))
			putFirst("link", text);
		else if ("description".equals(localName))
			putFirst("description", text);
		else if ("date".equals(localName))
			putFirst("pubdate", text);
	}
}
