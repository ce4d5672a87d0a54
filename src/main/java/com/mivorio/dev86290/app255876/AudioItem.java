/*
 * Carries one track through three forms: a Parcel, a JSONObject and the builder. It answers what
 * kind of source the track is from sourceType and the URL's scheme. matches and isSame compare by
 * URL and title, and the service uses them to tell whether the track changed.
 */
package com.mivorio.dev86290.app255876;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One playlist entry: where its audio is, what kind of source that is, and its texts. The URL is
 * the entry's key in the download cache.
 */
public final class AudioItem implements Parcelable {
	public static final Parcelable.Creator CREATOR = new AudioItemCreator();

	/**
	 * Built from a builder with nothing set; the service compares against this one instance by
	 * identity.
	 */
	private static final AudioItem EMPTY = new AudioItemBuilder().build();

	String url;
	String title;
	String artist;
	String album;
	String genre;
	String artwork;
	int duration;
	SourceType sourceType;
	/**
	 * Only the Parcel and JSON constructors set these, so an item from the builder keeps empty
	 * strings.
	 */
	String description = "";
	String date = "";

	AudioItem(AudioItemBuilder builder) {
		url = builder.url;
		title = builder.title;
		artist = builder.artist;
		album = builder.album;
		genre = builder.genre;
		artwork = builder.artwork;
		duration = builder.duration;
		sourceType = builder.sourceType;
	}

	/**
	 * Reads in the exact order writeToParcel writes, with sourceType travelling as its enum name.
	 */
	AudioItem(Parcel in) {
		url = in.readString();
		title = in.readString();
		artist = in.readString();
		album = in.readString();
		genre = in.readString();
		artwork = in.readString();
		duration = in.readInt();
		sourceType = SourceType.valueOf(in.readString());
		description = in.readString();
		date = in.readString();
	}

	/**
	 * Every key is required: a missing one makes getString or getInt throw JSONException.
	 */
	AudioItem(JSONObject json) throws JSONException {
		url = json.getString("url");
		title = json.getString("title");
		artist = json.getString("artist");
		album = json.getString("album");
		genre = json.getString("genre");
		artwork = json.getString("artwork");
		duration = json.getInt("duration");
		sourceType = SourceType.valueOf(json.getString("source"));
		description = json.getString("description");
		date = json.getString("date");
	}

	JSONObject toJson() throws JSONException {
		return new JSONObject().put("url", url).put("title", title).put("artist", artist).put("album", album)
				.put("genre", genre).put("artwork", artwork).put("duration", duration)
				.put("source", sourceType.name()).put("description", description).put("date", date);
	}

	/**
	 * One shared item that stands for no track; no real item matches it.
	 */
	static AudioItem empty() {
		return EMPTY;
	}

	static boolean isSame(AudioItem a, AudioItem b) {
		// Two nulls count as the same. A null against an item does not, in either order, since
		// matches rejects null.
		return a == null ? b == null : a.matches(b);
	}

	String getUrl() {
		return url;
	}

	String getTitle() {
		return title;
	}

	String getArtist() {
		return artist;
	}

	String getAlbum() {
		return album;
	}

	/**
	 * The raw feed date; DateParser reads it.
	 */
	String getDate() {
		return date;
	}

	String getDescription() {
		return description;
	}

	/**
	 * In seconds.
	 */
	int getDuration() {
		return duration;
	}

	/**
	 * The item's tags (title, artist, album, genre) that are known, joined; empty if none is.
	 */
	String getMetadata() {
		StringBuilder text = new StringBuilder();
		// Example: title Intro, artist null, album Live and an empty genre give Intro / Live.
		for (String tag : new String[] { title, artist, album, genre }) {
			if (tag != null && tag.length() > 0)
				text.append(text.length() > 0 ? " / " : "").append(tag);
		}
		return text.toString();
	}

	SourceType getSource() {
		return sourceType;
	}

	boolean isAsset() {
		return sourceType == SourceType.ASSET;
	}

	/**
	 * A network address: a remote file, a live stream, or a URI with an http, https or rtsp
	 * scheme.
	 */
	boolean isRemote() {
		// The scheme test ignores case, so HTTPS: and RTSP: count; a URI with any other scheme is
		// not remote.
		return sourceType == SourceType.REMOTE_FILE || sourceType == SourceType.LIVE_STREAM
				|| (sourceType == SourceType.URI && url.matches("(?i)(https?|rtsp):.*"));
	}

	boolean isLiveStream() {
		return sourceType.isLiveStream();
	}

	boolean isLocalFile() {
		// Only the file: scheme, in any case, makes a URI local.
		return sourceType == SourceType.LOCAL_FILE || (sourceType == SourceType.URI && url.matches("(?i)file:.*"));
	}

	boolean isExternalLink() {
		return sourceType == SourceType.EXTERNAL_LINK;
	}

	/**
	 * A remote media file that can be downloaded, which a live stream is not.
	 */
	boolean hasEnclosure() {
		return isRemote() && !isLiveStream();
	}

	/**
	 * Same address and title; a live stream whose song title changed no longer matches.
	 */
	boolean matches(AudioItem other) {
		// Other fields, such as artist or duration, play no part in the comparison.
		return other != null && url.equals(other.url) && title.equals(other.title);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(url);
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(album);
		dest.writeString(genre);
		dest.writeString(artwork);
		dest.writeInt(duration);
		// Written as the enum name so that the Parcel constructor can restore it with valueOf.
		dest.writeString(sourceType.name());
		dest.writeString(description);
		dest.writeString(date);
	}
}
