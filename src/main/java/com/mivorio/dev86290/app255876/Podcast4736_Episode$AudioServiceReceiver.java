/*
 * Mirrors AudioService's broadcasts onto the episode screen. STATE_CHANGED drives the play/pause
 * buttons, the pause timer and the status only when it comes from player type 2, the playlist's
 * current index equals the shown trackIndex and the sent item matches the playlist's current item;
 * any other state change resets the display to idle. POSITION_CHANGED moves the seek bar and
 * stores the position in the cache service, TRACK_CHANGED switches the shown track, and ERROR sets
 * the error status only while the service is bound.
 */
package com.mivorio.dev86290.app255876;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Podcast4736_Episode$AudioServiceReceiver extends BroadcastReceiver
{
	final Podcast4736_Episode episode;
	
	public Podcast4736_Episode$AudioServiceReceiver(Podcast4736_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("com.mivorio.dev86290.app255876.broadcast.STATE_CHANGED".equals(action))
        {
        	String playState = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.STATE");
        	int playerType = intent.getIntExtra("com.mivorio.dev86290.app255876.extra.PLAYER_TYPE", 0);
        	AudioItem currentItem = (AudioItem) intent.getParcelableExtra("com.mivorio.dev86290.app255876.extra.CURRENT_ITEM");
        	
        	// A missing CURRENT_ITEM, another player type or no playlist all fall to the idle
        	// reset at the end.
        	if (playerType == 2 && episode.playlist != null && currentItem != null)
        	{
        		int currentTrackIndex = episode.playlist.getCurrentIndex();
        		
        		// Index and item are both compared, so a change for another entry of this list or
        		// for another list does not drive this screen.
        		if (currentTrackIndex == episode.trackIndex)
            	{
        			if (currentItem.matches(episode.playlist.getCurrentItem()))
        			{
                    	// playState must name a PlaybackState constant; Enum.valueOf throws on
                    	// null or an unknown name.
                    	PlaybackState state = PlaybackState.valueOf(playState);
                    	episode.updatePlayPauseButtons(state == PlaybackState.Playing);
                    	
                    	// The same four-way handling runs in showTrack on the service's current
                    	// state whenever a track is shown, so the two must be kept alike.
                    	if (state == PlaybackState.Playing)
                        {
                        	episode.refreshPlayback();
                    		episode.stopProgressUpdates();
                    		// resolveCacheStatus prefers any state the cache holds for this URL,
                    		// e.g. DOWNLOADED, over the PLAYING passed in.
                    		episode.setStatusText(episode.resolveCacheStatus(episode.getCurrentUrl(), DownloadStatus.PLAYING));
                        }
                    	else if (state == PlaybackState.Paused)
                        {
                        	// The progress timer runs only while paused; every other state stops
                        	// it.
                        	episode.startProgressUpdates();
                    		episode.setStatusText(DownloadStatus.PAUSED);
                        }
                        else if (state == PlaybackState.Stopped)
                        {
                        	episode.resetProgress();
                        	episode.stopProgressUpdates();
                    		episode.setStatusText(episode.resolveCacheStatus(episode.getCurrentUrl(), DownloadStatus.STOPPED));
                        }
                    	else if (state == PlaybackState.Preparing)
                    	{
                        	episode.stopProgressUpdates();

                        	if (episode.playlist != null)
                        	{
                        		AudioItem item = episode.playlist.getItem(episode.trackIndex);
                        		if (item != null)
                        		{
                        			if (item.hasEnclosure())
                        			{
                        				// Buffering is shown only for an enclosure that is not
                        				// ready in the cache, or when the cache service is
                        				// unbound.
                        				if (episode.cacheService == null || !episode.cacheService.isReady(item.getUrl()))
                        				{
                        					episode.setStatusMessage(episode.getString(R.string.buffering));
                        				}
                        			}
                        		}
                        	}
                    	}
            			
            	        // The menu is recomputed only on Playing; updateMenuItems may then show or
            	        // hide Go to current track.
            	        if (PlaybackState.valueOf(playState) == PlaybackState.Playing)
            	        {
            	        	episode.updateMenuItems();
                		}
        			}
            		else
            		{
			        	// The service moved to another item of the list, so this screen shows no
			        	// progress and a play button.
			        	episode.resetProgress();		        	
			        	episode.updatePlayPauseButtons(false);
	        			episode.stopProgressUpdates();
            		}
            	}
            	else
            	{
		        	episode.resetProgress();		        	
		        	episode.updatePlayPauseButtons(false);
        			episode.stopProgressUpdates();
           		}
        	}
        	else
        	{
	        	episode.resetProgress();		        	
	        	episode.updatePlayPauseButtons(false);
    			episode.stopProgressUpdates();
        	}
        }
		else if ("com.mivorio.dev86290.app255876.broadcast.POSITION_CHANGED".equals(action))
		{
			String link = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILE");
			// isCurrentEpisode rejects null and empty links, so a broadcast without FILE is
			// dropped.
			if (episode.isCurrentEpisode(link))
			{
	        	int position = intent.getIntExtra("com.mivorio.dev86290.app255876.extra.SEEK_POSITION", 0);
	        	if (episode.getSeekBar() != null)
				{
	        		// The position is in milliseconds, the same unit as the seek bar maximum set
	        		// in showTrack and refreshPlayback.
	        		episode.seekBar.setProgress(position);
	        		
					String timeText = TimeFormat.formatMillis(position);
					episode.setCurrentTimeText(timeText);
				}

	        	if (episode.cacheService != null)
	        	{
	            	// Stored as the resume point that startPlayback and updateProgressFor read
	            	// back later.
	            	episode.cacheService.putInt(link, position);
	        	}
			}
		}
		else if ("com.mivorio.dev86290.app255876.broadcast.TRACK_CHANGED".equals(action))
		{
        	int index = intent.getIntExtra("com.mivorio.dev86290.app255876.extra.TRACK_INDEX", -1);
        	// The track is redrawn only when the service moved to a different index than the one
        	// shown.
        	if (index != episode.trackIndex)
        	{
        		episode.showTrack(index);
        	}
		}
		else if ("com.mivorio.dev86290.app255876.broadcast.ERROR".equals(action))
		{
			// The error is shown only while bound, so a broadcast arriving during the binding gap
			// is ignored.
			if (episode.audioService != null)
			{
				episode.setStatusText(DownloadStatus.ERROR);
			}
		}
	}	
}
