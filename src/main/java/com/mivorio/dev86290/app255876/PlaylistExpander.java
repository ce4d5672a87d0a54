/*
 * Collects channel texts and four parallel track arrays, then builds a Playlist whose item at each
 * index pairs that index's file, title, description and source type. state goes PENDING to RUNNING
 * when build starts. It ends DONE, or ERROR on mismatched arrays, or CANCELLED, which build checks
 * before every track and once more at the end.
 */
package com.mivorio.dev86290.app255876;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a playlist from parallel track arrays (file, title, description and source type of each
 * track) on a worker thread; cancel may be called from another thread while build runs.
 */
final class PlaylistExpander {
	private final String id;
	private final String title;
	private String description = "";
	private String imageUrl = "";
	private String link = "";
	private String author = "";
	/**
	 * Empty by default, so a build without withTracks yields an empty playlist and never reads the
	 * null title, description and type arrays.
	 */
	private String[] files = new String[0];
	private String[] titles;
	private String[] descriptions;
	private String[] types;
	private volatile TaskState state = TaskState.PENDING;

	PlaylistExpander(String id, String title) {
		this.id = id;
		this.title = title;
	}

	PlaylistExpander withDescription(String description) {
		this.description = description;
		return this;
	}

	PlaylistExpander withImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
		return this;
	}

	PlaylistExpander withLink(String link) {
		this.link = link;
		return this;
	}

	PlaylistExpander withAuthor(String author) {
		this.author = author;
		return this;
	}

	PlaylistExpander withTracks(String[] files, String[] titles, String[] descriptions, String[] types) {
		this.files = files;
		this.titles = titles;
		this.descriptions = descriptions;
		this.types = types;
		return this;
	}

	/**
	 * Null when cancelled or when the arrays do not line up. A type that names no SourceType
	 * leaves the track a plain URI.
	 */
	Playlist build() {
		if (state == TaskState.PENDING)
			state = TaskState.RUNNING;
		List<AudioItem> items = new ArrayList<AudioItem>();
		for (int i = 0; i < files.length; i++) {
			if (isCancelled())
				return null;
			// Only files sets the count. With three files and two titles, the third track fails
			// here and the whole build returns null, not a shorter list.
			if (i >= titles.length || i >= descriptions.length || i >= types.length) {
				state = TaskState.ERROR;
				return null;
			}
			AudioItemBuilder builder = new AudioItemBuilder();
			builder.url = files[i];
			builder.title = titles[i];
			try {
				builder.sourceType = SourceType.valueOf(types[i]);
			} catch (IllegalArgumentException e) {
				builder.sourceType = SourceType.URI;
			}
			AudioItem item = builder.build();
			item.description = descriptions[i];
			items.add(item);
		}
		// Catches a cancel that arrived during the last track.
		if (isCancelled())
			return null;
		state = TaskState.DONE;
		return new Playlist(id, title, description, imageUrl, link, author, "", items, System.currentTimeMillis());
	}

	void cancel() {
		// state is volatile, so a build on another thread sees this at its next check.
		state = TaskState.CANCELLED;
	}

	boolean isCancelled() {
		return state == TaskState.CANCELLED;
	}

	boolean isPending() {
		return state == TaskState.PENDING;
	}

	boolean isRunning() {
		return state == TaskState.RUNNING;
	}
}
