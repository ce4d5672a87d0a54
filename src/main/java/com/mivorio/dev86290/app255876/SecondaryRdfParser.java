/*
 * Accepts any RDF root, whatever its default namespace, and reads items with RdfFeedParser's rules
 * unchanged.
 */
package com.mivorio.dev86290.app255876;

import java.util.Map;

/**
 * The RDF documents that RdfFeedParser leaves, such as RSS 0.90: items read the same way.
 */
final class SecondaryRdfParser extends RdfFeedParser {
	@Override
	public boolean accepts(String uri, String localName, Map<String, String> namespaces) {
		return "RDF".equals(localName);
	}
}
