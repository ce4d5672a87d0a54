// Replacement for the com.feed.sax feed-parsing library, which no registry serves: a SAX handler
// for one kind of feed document. FeedLoader offers it the document's root element; the first
// parser that accepts it receives the sink and every event of the document.
package com.feed.sax.handlers;

import org.xml.sax.helpers.DefaultHandler;

import java.util.Map;

public abstract class ContentParser<T> extends DefaultHandler {
    /**
     * Whether this parser takes a document with this root element; namespaces holds the prefixes
     * declared on it ("" is the default namespace).
     */
    public abstract boolean accepts(String uri, String localName, Map<String, String> namespaces);

    /**
     * Called before the document's events reach this parser, with the sink it writes into.
     */
    public abstract void begin(T sink);
}
