/*
 * Maps the analytics checkbox straight onto the library opt-out for the hosting activity. Checked
 * means not opted out, and the change is always kept.
 */
package com.mivorio.dev86290.app255876;

import android.preference.Preference;

import com.actionbarsherlock.app.SherlockPreferenceActivity;
import com.google.analytics.tracking.android.GoogleAnalytics;

final class AnalyticsPrefListener implements
		Preference.OnPreferenceChangeListener {
	final SherlockPreferenceActivity activity;

	AnalyticsPrefListener(SherlockPreferenceActivity a) {
		this.activity = a;
	}

	@Override
	public final boolean onPreferenceChange(Preference pref, Object newValue) {
		// newValue must be a Boolean, or the cast throws ClassCastException.
		final boolean enabled = ((Boolean) newValue).booleanValue();
		GoogleAnalytics.getInstance(this.activity).setAppOptOut(!enabled);
		return true;
	}
}
