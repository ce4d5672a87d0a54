// Replacement for the com.feed.sax feed-parsing library, which no registry serves. It parses a
// feed with the platform's SAX parser and hands the document to the first ContentParser that
// accepts its root element (rss, feed, rdf:RDF, ...). cancel() may be called from another thread.
package com.feed.sax;

import com.feed.sax.handlers.ContentParser;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

public class FeedLoader<T> {
    /** The SAX features every loader sets: namespace-aware parsing. */
    private static final Map<String, Boolean> DEFAULTS;

    static {
        Map<String, Boolean> features = new LinkedHashMap<String, Boolean>();
        features.put("http://xml.org/sax/features/namespaces", Boolean.TRUE);
        features.put("http://xml.org/sax/features/namespace-prefixes", Boolean.FALSE);
        DEFAULTS = Collections.unmodifiableMap(features);
    }

    private final ContentParser<T>[] parsers;
    private volatile boolean cancelled;

    public FeedLoader(ContentParser<T>[] parsers) {
        this.parsers = parsers;
    }

    public void cancel() {
        cancelled = true;
    }

    /**
     * Blocks until the whole document has been handed on, or until cancel() is called, which
     * ends the parse quietly.
     */
    public void parse(InputStream in, T sink) throws FeedParseException, IOException {
        Dispatcher dispatcher = new Dispatcher(sink);
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            for (Map.Entry<String, Boolean> feature : DEFAULTS.entrySet())
                factory.setFeature(feature.getKey(), feature.getValue());
            factory.newSAXParser().parse(in, dispatcher);
        } catch (Cancelled e) {
            // cancel() was called
        } catch (SAXException e) {
            throw new FeedParseException(e.getMessage(), e);
        } catch (ParserConfigurationException e) {
            throw new FeedParseException(e.getMessage(), e);
        }
    }

    private static final class Cancelled extends SAXException {
        Cancelled() {
            super("cancelled");
        }
    }

    /** Finds the parser for the root element, then forwards every event to it. */
    private final class Dispatcher extends DefaultHandler {
        private final T sink;
        private final Map<String, String> namespaces = new HashMap<String, String>();
        private ContentParser<T> parser;

        Dispatcher(T sink) {
            this.sink = sink;
        }

        private ContentParser<T> target() throws SAXException {
            if (cancelled)
                throw new Cancelled();
            return parser;
        }

        @Override
        public void startPrefixMapping(String prefix, String uri) throws SAXException {
            if (parser == null)
                namespaces.put(prefix, uri);
            else
                target().startPrefixMapping(prefix, uri);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
            if (parser == null) {
                for (ContentParser<T> candidate : parsers) {
                    if (candidate.accepts(uri, localName, namespaces)) {
                        parser = candidate;
                        break;
                    }
                }
                if (parser == null)
                    throw new SAXException("No parser for the root element " + qName);
                parser.begin(sink);
            }
            target().startElement(uri, localName, qName, atts);
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException {
            target().endElement(uri, localName, qName);
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException {
            target().characters(ch, start, length);
        }

        @Override
        public void endDocument() throws SAXException {
            if (parser != null)
                target().endDocument();
        }
    }
}
