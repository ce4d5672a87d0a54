/*
 * A callback with one method, given the AudioMetadata once it is read.
 */
package com.mivorio.dev86290.app255876;

/**
 * Receives the tags read from an audio file.
 */
interface MetadataListener {
	void onMetadataLoaded(AudioMetadata metadata);
}
