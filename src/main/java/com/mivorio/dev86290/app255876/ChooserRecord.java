/*
 * An immutable record of one choice; ChooserDataModel writes each field as an XML attribute, and
 * DefaultChooserSorter scales weight by recency.
 */
package com.mivorio.dev86290.app255876;

import android.content.ComponentName;

/**
 * One choice in a chooser's history: the activity chosen, when, and how much it counts.
 */
final class ChooserRecord {
	final ComponentName component;
	final long time;
	final float weight;

	ChooserRecord(ComponentName component, long time, float weight) {
		this.component = component;
		this.time = time;
		this.weight = weight;
	}
}
