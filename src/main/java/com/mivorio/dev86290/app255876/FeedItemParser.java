/*
 * A SAX content handler that turns each item element into a ContentValues row. startElement opens
 * the row and characters collects text. endElement hands each inner element's trimmed text to the
 * subclass and, at the item's end, normalises the date and description and passes the row to the
 * sink given in begin. Elements outside an item are ignored. The text buffer is cleared at every
 * start and end tag, so an element's text is only what follows its last child.
 */
package com.mivorio.dev86290.app255876;

import android.content.ContentValues;
import android.text.Html;

import com.feed.sax.handlers.ContentParser;

import org.xml.sax.Attributes;

import java.util.Date;

/**
 * The part the app's feed parsers share: it collects each item's values (title, link,
 * description, pubdate, thumb, media_url, video_id) and writes the item into the sink when the
 * item ends. Subclasses name the item element and read the elements inside it.
 */
abstract class FeedItemParser extends ContentParser<FeedSink> {
	static final String MEDIA_NS = "http://search.yahoo.com/mrss/";

	boolean mediaSupport;
	boolean youTube;
	private boolean plainText;
	private FeedSink sink;
	/**
	 * Null outside an item and non-null while one is being read, which is what routes inner
	 * elements to the subclass hooks.
	 */
	ContentValues item;
	private final StringBuilder text = new StringBuilder();

	FeedItemParser(boolean mediaSupport) {
		this.mediaSupport = mediaSupport;
	}

	/**
	 * plainText reduces HTML descriptions to their text.
	 */
	final void configure(boolean mediaSupport, boolean youTube, boolean plainText) {
		this.mediaSupport = mediaSupport;
		this.youTube = youTube;
		this.plainText = plainText;
	}

	@Override
	public final void begin(FeedSink sink) {
		// Must run before any item ends, since finishItem writes to this sink.
		this.sink = sink;
	}

	abstract boolean isItem(String uri, String localName);

	/**
	 * An element inside an item starts; values carried in attributes are read here.
	 */
	void itemElementStarted(String uri, String localName, Attributes atts) {
	}

	/**
	 * An element inside an item ends with this text.
	 */
	abstract void itemElementEnded(String uri, String localName, String text);

	@Override
	public final void startElement(String uri, String localName, String qName, Attributes atts) {
		text.setLength(0);
		if (isItem(uri, localName))
			item = new ContentValues();
		else if (item != null)
			itemElementStarted(uri, localName, atts);
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public final void endElement(String uri, String localName, String qName) {
		if (item == null)
			return;
		if (isItem(uri, localName)) {
			finishItem();
			item = null;
		} else {
			itemElementEnded(uri, localName, text.toString().trim());
		}
		text.setLength(0);
	}

	/**
	 * Puts a value unless the item already has one; the first of two sources wins.
	 */
	final void putFirst(String key, String value) {
		// Null and empty values are skipped, so a later source can still fill the key.
		if (value != null && value.length() > 0 && !item.containsKey(key))
			item.put(key, value);
	}

	private void finishItem() {
		String pubdate = item.getAsString("pubdate");
		// A date that DateParser cannot read stays in the row as the raw text.
		Date date = DateParser.parse(pubdate);
		if (date != null)
			item.put("pubdate", DateParser.toStamp(date));
		String description = item.getAsString("description");
		if (plainText && description != null)
			item.put("description", Html.fromHtml(description).toString().trim());
		sink.addItem(item);
	}
}
