/*
 * Calling init() does nothing; the class has no state and no other members.
 */
package com.mivorio.dev86290.app255876;

/**
 * Hook for custom about-dialog content; this build adds none.
 */
final class AboutCustomizer {
	static void init() {
	}
}
