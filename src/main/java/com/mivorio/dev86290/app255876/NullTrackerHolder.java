/*
 * Holds the single NullTracker, created when this class is first loaded.
 */
package com.mivorio.dev86290.app255876;

final class NullTrackerHolder {
	public static final NullTracker INSTANCE = new NullTracker();
}
