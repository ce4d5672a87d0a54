/*
 * Each setter stores one tag and returns the builder, so calls can chain before build.
 */
package com.mivorio.dev86290.app255876;

/**
 * Collects tags; a file without a title tag gives AudioMetadata.empty().
 */
final class AudioMetadataBuilder {
	private String title;
	private String artist;
	private String album;
	private String year;
	private String duration;
	private String genre;

	AudioMetadataBuilder setTitle(String title) {
		this.title = title;
		return this;
	}

	AudioMetadataBuilder setArtist(String artist) {
		this.artist = artist;
		return this;
	}

	AudioMetadataBuilder setAlbum(String album) {
		this.album = album;
		return this;
	}

	AudioMetadataBuilder setYear(String year) {
		this.year = year;
		return this;
	}

	AudioMetadataBuilder setDuration(String duration) {
		this.duration = duration;
		return this;
	}

	AudioMetadataBuilder setGenre(String genre) {
		this.genre = genre;
		return this;
	}

	AudioMetadata build() {
		// A null or empty title drops every other tag too and returns the shared empty instance,
		// so callers can test for it by identity.
		if (title == null || title.length() == 0)
			return AudioMetadata.empty();
		return new AudioMetadata(title, artist, album, year, duration, genre);
	}
}
