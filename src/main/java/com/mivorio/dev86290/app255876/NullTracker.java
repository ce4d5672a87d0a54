/*
 * Carries no fields or methods; only its package-private constructor, which NullTrackerHolder
 * uses.
 */
package com.mivorio.dev86290.app255876;

public final class NullTracker {
	NullTracker() { }
}
