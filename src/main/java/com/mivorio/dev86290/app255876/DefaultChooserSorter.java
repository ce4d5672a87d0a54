/*
 * Recomputes each item's weight from zero as the decayed sum of the weights of matching records,
 * matching records to items by package name only, then sorts the list in place.
 */
package com.mivorio.dev86290.app255876;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chooser's default order: each activity weighs the sum of its choices, newer ones more.
 */
final class DefaultChooserSorter implements ChooserSorter
{
	final ChooserDataModel dataModel;
	/**
	 * Reused across calls as scratch space, so one sorter must not sort on two threads at once.
	 */
	private final Map<String, ChooserItem> itemsByPackage;
	
	DefaultChooserSorter(ChooserDataModel dataModel) 
	{
		this.dataModel = dataModel;
		itemsByPackage = new HashMap<String, ChooserItem>();
	}
	
	@Override
	public final void sort(List<ChooserItem> items, List<ChooserRecord> records)
	{
		// The map is rebuilt and weights reset to 0 on every call, so totals never carry over
		// between calls.
		itemsByPackage.clear();
		
		final int mc = items.size();
		for (int m = 0; m < mc; m++)
		{
			final ChooserItem item = items.get(m);
			item.weight = 0.0F;
			// Entries are keyed by package name. If two share a package, only the later one gets
			// weight, but both are sorted.
			itemsByPackage.put(item.resolveInfo.activityInfo.packageName, item);
		}
		
		// Starts at 1, so the newest matched record counts at full weight.
		float w = 1.0F;
		
		// newer records weigh more; each older one decays by 0.95
		for (int i = records.size() - 1; i >= 0; i--)
		{
			final ChooserRecord record = records.get(i);
			// Only the package is compared, so a record for any activity in a package credits that
			// package's item.
			final ChooserItem item = itemsByPackage.get(record.component.getPackageName());			
			if (item != null)
			{
				// Decay advances only on matched records. For example, three matches from newest
				// get 1, 0.95 and 0.9025.
				item.weight += record.weight * w;
				w *= 0.95f;
			}
		}
		
		// The caller's list is sorted in place by its natural order.
		Collections.sort(items);
	}
}
