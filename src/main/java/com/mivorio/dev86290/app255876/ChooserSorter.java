/*
 * Sorts the items list in place; records arrive oldest first.
 */
package com.mivorio.dev86290.app255876;

import java.util.List;

/**
 * Orders the activities a chooser offers by the history of choices.
 */
interface ChooserSorter {
	void sort(List<ChooserItem> items, List<ChooserRecord> records);
}
