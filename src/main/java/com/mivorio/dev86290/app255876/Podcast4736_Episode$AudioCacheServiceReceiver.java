/*
 * Keeps the episode screen in step with the audio cache service by reacting to its broadcasts.
 * Each branch first checks that the broadcast concerns the episode on screen, comparing the URL
 * extra with getCurrentUrl() (for LOADED, the podcast's cache file name), and ignores it
 * otherwise. It then updates the activity's shared fields and helpers: the status text, the
 * download progress bar and the download menu items. When a finished download carries AUTOPLAY,
 * this receiver also records the play state in the cache service and starts AudioService, so
 * download-then-play is finished here rather than in the activity.
 */
package com.mivorio.dev86290.app255876;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

public class Podcast4736_Episode$AudioCacheServiceReceiver extends BroadcastReceiver
{
	/**
	 * The activity whose fields and views every branch updates; it creates this receiver in
	 * onStart and unregisters it in onStop.
	 */
	final Podcast4736_Episode episode;
	
	public Podcast4736_Episode$AudioCacheServiceReceiver(Podcast4736_Episode episode)
	{
		this.episode = episode;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.LOADED".equals(action))
		{
			String filename = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILENAME");
			if (filename != null)
			{
				// Only a reload of this podcast's own cache file matters; the name is the one
				// onStop passes to saveCache, so LOADED for any other file is ignored.
				if (filename.equals("Podcast4736" + "_cache.dat"))
				{
					episode.updateDownloadMenu();					
				}
			}
		}	
		else if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.DOWNLOADING".equals(action))
		{
			String url = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
			// Empty URLs are rejected before comparing because getCurrentUrl() returns "" when no
			// episode is shown, and "" would otherwise match.
			if (url != null && url.length() > 0)
			{
				if (url.equals(episode.getCurrentUrl()))
				{
					episode.updateDownloadMenu();					
				}
			}
		}
		else if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.DOWNLOADED".equals(action) || "com.mivorio.dev86290.app255876.AudioCache.broadcast.ALREADY_IN_CACHE".equals(action))
		{
			String url = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
			if (url != null && url.length() > 0)
			{
				if (url.equals(episode.getCurrentUrl()))
				{
    				// The bar is looked up lazily and kept in the activity field; the layout may
    				// lack it, hence the second null check.
    				if (episode.downloadProgress == null)
    				{
    					episode.downloadProgress = (ProgressBar) episode.findViewById(R.id.download_progress);
    				}
    				
    				if (episode.downloadProgress != null)
    				{
    					// Both DOWNLOADED and ALREADY_IN_CACHE end the transfer, so the bar is
    					// hidden in either case.
    					episode.downloadProgress.setVisibility(View.GONE);
    				}

    				episode.updateDownloadMenu();
    				
				    // AUTOPLAY is the flag Download and play sets; when it is absent or false the
				    // episode is only marked DOWNLOADED below.
				    if (intent.getBooleanExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", false))
				    {
				    	Intent open = new Intent("com.mivorio.dev86290.app255876.audio.action.PLAY", null, episode.getApplicationContext(), AudioService.class);
						episode.setStatusText(DownloadStatus.PLAYING);
    		            if (episode.cacheService != null && episode.playlist != null)
    		            {
		                	int position;
		                	// A bound audio service supplies a position that putItem stores with
		                	// the state; -1 stands for no bound service, and then only the state
		                	// is changed through setState.
		                	if (episode.audioService != null)
		                	{
		                		position = episode.audioService.getPosition();
		                	}
		                	else
		                	{
		                		position = -1;
		                	}
		                	
		                	if (position != -1)
		                	{
		                		episode.cacheService.putItem(url, position, DownloadStatus.PLAYING);		                		
		                	}
		                	else
		                	{
		                		episode.cacheService.setState(url, DownloadStatus.PLAYING);
		                	}
    		            }
						// Player type 2 is the value every PLAY intent from this screen carries,
						// and AudioServiceReceiver reacts to state changes only when it sees it.
						open.putExtra("com.mivorio.dev86290.app255876.extra.TRACK_INDEX", episode.trackIndex);
						open.putExtra("com.mivorio.dev86290.app255876.extra.PLAYER_TYPE", 2);
			        	// startAudioService starts the service and binds it if no connection
			        	// exists yet.
			        	episode.startAudioService(open);
				    }
				    else
				    {
						episode.setStatusText(DownloadStatus.DOWNLOADED);
    		            if (episode.cacheService != null && episode.playlist != null)
    		            {
		                	int position;
		                	if (episode.audioService != null)
		                	{
		                		position = episode.audioService.getPosition();
		                	}
		                	else
		                	{
		                		position = -1;
		                	}
		                	
		                	if (position != -1)
		                	{
		                		episode.cacheService.putItem(url, position, DownloadStatus.DOWNLOADED);		                		
		                	}
		                	else
		                	{
		                		episode.cacheService.setState(url, DownloadStatus.DOWNLOADED);
		                	}
    		            }
				    }
				}
			}
		}
		else if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.DELETED".equals(action))
		{
			String url = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
			if (url != null && url.length() > 0)
			{
				if (url.equals(episode.getCurrentUrl()))
				{
					// The deleted message stays up until the ClearStatusRunnable posted on the
					// activity's status handler runs, 4500 ms later.
					episode.setStatusMessage(context.getString(R.string.status_deleted));
					if (episode.handler != null)
					{
						episode.handler.postDelayed(new ClearStatusRunnable(this), 4500);
					}

					Toast.makeText(episode, context.getString(R.string.downloaded_file_deleted), Toast.LENGTH_LONG).show();
				}
			}			
		}
		else if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.CANCELLED".equals(action))
		{
			String url = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
			if (url != null && url.length() > 0)
			{
				if (url.equals(episode.getCurrentUrl()))
				{
					episode.setStatusText(DownloadStatus.CANCELLED);
					episode.updateDownloadMenu();
				}
			}
		}
		else if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.ERROR".equals(action))
		{
			// Errors carry the URL in FILE, as status changes do.
			String url = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILE");
			if (url != null && url.length() > 0)
			{
				if (url.equals(episode.getCurrentUrl()))
				{
					String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.ERROR_MESSAGE");
					if (errorMessage != null && errorMessage.length() > 0)
					{
						// A message sent by the service is shown inside the error_message format;
						// with none, the generic ERROR status text is used.
						episode.setStatusMessage(context.getString(R.string.error_message, errorMessage));
					}
					else
					{
						episode.setStatusText(DownloadStatus.ERROR);
					}
					episode.updateDownloadMenu();
				}
			}
		}
		else if ("com.mivorio.dev86290.app255876.AudioCache.broadcast.STATUS_CHANGE".equals(action))
		{
			String file = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILE");
			if (file != null && file.length() > 0)
			{
				if (file.equals(episode.getCurrentUrl()))
				{
					String text = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.STATUS");
					if (text != null)
					{
						// STATUS must name a DownloadStatus constant; valueOf throws
						// IllegalArgumentException for any other string, and nothing here catches
						// it.
						DownloadStatus status = DownloadStatus.valueOf(text);
						episode.setStatusText(status);
						episode.updateDownloadMenu();
					}
				}
			}
		}
	}	
}
