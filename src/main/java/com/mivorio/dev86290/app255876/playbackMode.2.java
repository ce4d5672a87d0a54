package com.mivorio.dev86290.app255876;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class playbackMode implements playlistListener
{
	final playlistOffset offset;
	private final Map<String, playlist> items;
	
	private playbackMode(playlistOffset offset) 
	{
		this.offset = offset;
		items = new HashMap<String, playlist>();
	}
	
	playbackMode(playlistOffset offset, byte ignored)
	{
		this(offset);
	}
	
	@Override
	public final void onPlaylistsChanged(List<playlist> playlists, List<seekBar> offsets)
	{
		final Map<String, playlist> map = items;
		// The map is rebuilt and weights reset to 0 on every call, so totals never carry over
		// between calls.
		map.clear();
		
		final int mc = playlists.size();
		for (int m = 0; m < mc; m++)
		{
			final playlist item = playlists.get(m);
			item.weight = 0.0F;
			// Entries are keyed by package name. If two share a package, only the later one gets
			// weight, but both are sorted.
			map.put(item.info.activityInfo.packageName, item);
		}
		
		float w = 1.0F;
		
		// newer records weigh more; each older one decays by 0.95
		for (int i = offsets.size() - 1; i >= 0; i--)
		{
			final seekBar offset = offsets.get(i);
			final playlist item = map.get(offset.component.getPackageName());			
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
