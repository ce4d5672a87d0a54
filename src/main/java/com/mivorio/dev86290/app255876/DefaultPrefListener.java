/*
 * Handles the analytics checkbox when AnalyticsManager is in use. The off-switch event is sent and
 * flushed before opting out, and the on-switch event is sent after the opt-out is cleared.
 */
package com.mivorio.dev86290.app255876;

import android.preference.Preference;

import com.google.analytics.tracking.android.GAServiceManager;

final class DefaultPrefListener implements
		Preference.OnPreferenceChangeListener {
	DefaultPrefListener() {
	}

	@Override
	public final boolean onPreferenceChange(Preference pref,
			Object newValue) {
		final boolean enabled = ((Boolean) newValue).booleanValue();
		final boolean disabled = !enabled;

		// The order matters: once the app is opted out, the library drops hits, so the disable
		// event must go out first.
		if (disabled) {
			AnalyticsHelper.sendAllEvent("Analytics", "Disabled in Prefs", null);
			GAServiceManager.getInstance().dispatchLocalHits();
		}

		AnalyticsManager.getInstance().setOptOut(disabled);

		if (!disabled) {
			AnalyticsHelper.sendAllEvent("Analytics", "Enabled in Prefs", null);
		}
		return true;
	}
}
