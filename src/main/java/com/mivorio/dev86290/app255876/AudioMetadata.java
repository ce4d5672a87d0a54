/*
 * Holds six tag strings, any of which may be null, and never changes them. Only title, artist,
 * album and year have getters, and the shared empty instance has all six null.
 */
package com.mivorio.dev86290.app255876;

/**
 * Tags read from an audio file; empty() is the one instance that stands for none.
 */
final class AudioMetadata {
	/**
	 * The instance AudioMetadataBuilder returns when there is no title.
	 */
	private static final AudioMetadata EMPTY = new AudioMetadata(null, null, null, null, null, null);

	private final String title;
	private final String artist;
	private final String album;
	private final String year;
	private final String duration;
	private final String genre;

	AudioMetadata(String title, String artist, String album, String year, String duration, String genre) {
		this.title = title;
		this.artist = artist;
		this.album = album;
		this.year = year;
		this.duration = duration;
		this.genre = genre;
	}

	static AudioMetadata empty() {
		return EMPTY;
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

	String getYear() {
		return year;
	}
}
