// Replacement for the com.feed.sax feed-parsing library, which no registry serves: the error a
// feed that is not well-formed XML, or that no parser takes, ends in.
package com.feed.sax;

public class FeedParseException extends Exception {
    public FeedParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
