/*
 * Immutable value holding a server's on-air flag and its current song title, with a shared EMPTY
 * instance (offline, empty title) returned for failed lookups.
 */
package com.mivorio.dev86290.app255876;

/**
 * A live stream server's status: whether the stream is on the air and the song playing.
 * empty() is the one instance that stands for no answer.
 */
final class ShoutcastInfo {
	private static final ShoutcastInfo EMPTY = new ShoutcastInfo(false, "");

	private final boolean online;
	private final String songTitle;

	ShoutcastInfo(boolean online, String songTitle) {
		this.online = online;
		this.songTitle = songTitle;
	}

	static ShoutcastInfo empty() {
		return EMPTY;
	}

	boolean isOnline() {
		return online;
	}

	String getSongTitle() {
		return songTitle;
	}
}
