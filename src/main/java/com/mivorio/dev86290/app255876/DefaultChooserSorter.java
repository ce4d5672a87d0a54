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
	final ChooserDataModel offset;
	private final Map<String, ChooserItem> items;
	
	private DefaultChooserSorter(ChooserDataModel offset) 
	{
		this.offset = offset;
		items = new HashMap<String, ChooserItem>();
	}
	
	DefaultChooserSorter(ChooserDataModel offset, byte ignored)
	{
		this(offset);
	}
	
	@Override
	public final void onPlaylistsChanged(List<ChooserItem> playlists, List<ChooserRecord> offsets)
	{
		final Map<String, ChooserItem> map = items;
		// The map is rebuilt and weights reset to 0 on every call, so totals never carry over
		// between calls.
		map.clear();
		
		final int mc = playlists.size();
		for (int m = 0; m < mc; m++)
		{
			final ChooserItem item = playlists.get(m);
			item.weight = 0.0F;
			// Entries are keyed by package name. If two share a package, only the later one gets
			// weight, but both are sorted.
			map.put(item.resolveInfo.activityInfo.packageName, item);
		}
		
		float w = 1.0F;
		
		// newer records weigh more; each older one decays by 0.95
		for (int i = offsets.size() - 1; i >= 0; i--)
		{
			final ChooserRecord offset = offsets.get(i);
			final ChooserItem item = map.get(offset.component.getPackageName());			
			if (item != null)
			{
				// Decay advances only on matched records. For example, three matches from newest
				// get 1, 0.95 and 0.9025.
				item.weight += offset.weight * w;
				w *= 0.95f;
			}
		}
		
		// The caller's list is sorted in place by its natural order.
		Collections.sort(playlists);
	}
}
