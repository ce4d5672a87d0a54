/*
 * Holds the single AnalyticsManager, created when this class is first loaded.
 */
package com.mivorio.dev86290.app255876;

final class AnalyticsManagerHolder {
	public static final AnalyticsManager INSTANCE = new AnalyticsManager();
}
