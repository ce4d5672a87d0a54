/*
 * Shows one episode of a podcast playlist and controls its playback and offline caching. The
 * activity binds to AudioService for playback and AudioCacheService for download states, saved
 * positions and cached files in onStart, and registers three receivers that call back into its
 * package-private fields and helpers such as showTrack, setStatusText and updateDownloadMenu;
 * onStop saves the cache, unbinds, unregisters and drops cached views. State lives in playlist,
 * trackIndex and the two service references, any of which may be null, so helpers check them
 * first. Playing goes through startPlayback: local files and live streams go straight to
 * AudioService, cached enclosures play from the cache, others stream or download first depending
 * on the mode.
 */
package com.mivorio.dev86290.app255876;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.util.Date;

public class Podcast4736_Episode extends SherlockActivity
{	
	/**
	 * Gates the download entries of both menus: onCreateContextMenu adds them and
	 * onPrepareOptionsMenu shows them only while this is true.
	 */
	private static boolean downloadsEnabled = true;
	
	private static HomeAsUpPolicy homeAsUpPolicy;
	
	/**
	 * Null whenever the cache service is not bound; onStop clears it, and every use here checks
	 * for null first.
	 */
	AudioCacheService cacheService;
	boolean cacheServiceBound;
	/**
	 * Set as soon as a bind is requested, so onStart does not bind twice before the connection
	 * arrives; onStop clears both flags.
	 */
	private boolean cacheBindRequested;
	boolean userSeeking;
	
    Playlist playlist;
    /**
     * The podcast list screen's index in the screen table. -1 means it has not been resolved yet;
     * onCreate resolves it once from that screen's class name.
     */
    int podcastIndex = -1;
	/**
	 * -1 until a track is shown; only showTrack sets it, and only after the playlist has an item
	 * at that index. It is saved under "Track" for restoring.
	 */
	int trackIndex = -1;
	
	private boolean shareEnabled = false;
	
	// Preferred playback mode, read from the preferences in onStart()
	PlaybackMode playMode = PlaybackMode.STREAM;
	
	/**
	 * A handler used to clear the status text after a delay.
	 */
	final Handler handler = new Handler();
	
	/**
	 * Found in onCreateOptionsMenu and null until the options menu is first built, so the menu
	 * helpers skip them until then.
	 */
	private MenuItem gotoCurrentTrackItem, downloadItem, cancelDownloadItem, deleteItem;
	
	private PlayClickListener playClickListener = new PlayClickListener();
	private PauseClickListener pauseClickListener = new PauseClickListener();
	private ServiceConnection audioConnection = new AudioConnection(this);
	private ServiceConnection cacheConnection = new CacheConnection(this);
	
	AudioService audioService;
	boolean serviceBound;
	private boolean serviceBindRequested;
	
	/**
	 * startProgressUpdates and stopProgressUpdates work its handler, task, delay and running
	 * fields directly.
	 */
	private PeriodicTimer progressUpdater = new PeriodicTimer(new TimerCallback(this));
	/**
	 * Posted on the seek bar one second after refreshPlayback finds the shown track playing.
	 */
	Runnable positionUpdater = new ProgressRunnable(this);
	
	private TextView totalTimeText, statusText;
	private ImageView backgroundImage;
	SeekBar seekBar;
	private ImageButton playButton, pauseButton;
	private View buttonsView;
	ProgressBar downloadProgress;
	TextView currentTimeText;
	boolean blinkVisible;
	
	/**
	 * Each receiver is non-null exactly while registered: created in onStart, unregistered and
	 * cleared in onStop.
	 */
	private Podcast4736_Episode$AudioServiceReceiver audioServiceReceiver;
	private Podcast4736_Episode$FileDownloaderReceiver fileDownloaderReceiver;
	private Podcast4736_Episode$AudioCacheServiceReceiver cacheReceiver;
	
	static
	{
		homeAsUpPolicy = new HomeAsUpPolicy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.podcast_episode_podcast4736);	
        AnalyticsHelper.initialize(this);

        TextView statusField = (TextView) findViewById(R.id.status_text);
		if (statusField != null)
		{
			try
			{
				String color = "#bebebe";

				// Short colour forms are expanded by doubling each digit, e.g. "#abc" becomes
				// "#aabbcc"; 7- and 9-character forms pass unchanged.
				if (color.charAt(0) == '#')
				{
					switch (color.length())
					{
						case 7:
						case 9:
							break;
							
						case 4:
						case 5:
						{
							// Expand the short "#rgb" / "#argb" form
							String newColor = "#";
							
							for (int i = 1 ; i < color.length() ; ++i)
							{
								char c = color.charAt(i);
								
								newColor += c;
								newColor += c;
							}
							
							color = newColor;
							
							break;
						}
					}
				}
				
				// Color.parseColor throws IllegalArgumentException on a malformed value; the catch
				// keeps the layout's own colour.
				statusField.setTextColor(Color.parseColor(color));
				
			}
			catch (IllegalArgumentException e) { }
		}
		
		if (playButton == null)
		{
            playButton = (ImageButton)findViewById(R.id.play);
		}
		
        if (playButton != null)
        {
        	playButton.setOnClickListener(playClickListener);
        	// Registering the button lets a long press open the menu built in onCreateContextMenu.
        	registerForContextMenu(playButton);
        }
        
		if (pauseButton == null)
		{
            pauseButton = (ImageButton)findViewById(R.id.pause);
		}
		
        if (pauseButton != null)
        {
        	pauseButton.setOnClickListener(pauseClickListener);
        	registerForContextMenu(pauseButton);
        }
        
        if (buttonsView == null)
        {
        	buttonsView = findViewById(R.id.buttons);
        }
        
        // The context menu is also available from the whole button area
        if (buttonsView != null)
        {
        	registerForContextMenu(buttonsView);
        }
        
        if (podcastIndex == -1)
        {
        	podcastIndex = ActionBarHelper.getActivityIndex(this, "com.mivorio.dev86290.app255876.Podcast4736");
        }
        
    	ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
        {
        	// The up arrow follows HomeAsUpPolicy for the "list" screen; the title is that podcast
        	// screen's title, or the app name when its index is not found.
        	ActionBarHelper.configure(actionBar, true, homeAsUpPolicy.shouldUseHomeAsUp(this, "list"));
        	
        	if (podcastIndex >= 0)
        	{
        		ActionBarHelper.setTitle(actionBar, ActionBarHelper.getActivityTitle(this, podcastIndex));
        	}
        	else
        	{
                ActionBarHelper.setTitle(actionBar, getString(R.string.app_name));        		
        	}
        }
        
        View frosting = findViewById(R.id.background_frosting);
        if (frosting != null)
        {
        	// ARGB value: alpha 0x7f, about half opacity, over a dark grey.
        	frosting.setBackgroundColor(0x7f333333);
        }
        
        // This will have one of two effects: if this is being restored, savedInstanceState won't be null,
        // and this will restore the appropriate episode.  If that's the case, intent might be null, or it
        // might not have an item selected, but we don't want to show the first item in the list in that case.
        if (savedInstanceState != null)
        {
        	// onSaveInstanceState always writes this key, so a restored screen gets back the track
        	// it was showing.
        	trackIndex = savedInstanceState.getInt("Track");
        	
        	if (playlist != null && trackIndex != -1)
        	{
        		showTrack(trackIndex);
        	}
        }

        if (playlist != null && trackIndex == -1)
        {
	        Intent intent = getIntent();
	        if (intent != null)
	        {
	        	int index = intent.getIntExtra("TRACK_INDEX", -1);
	        	
	        	playlist = Podcast4736_PlaylistManager.getCurrentPlaylist();
	        	showTrack(index);
	        }
        }
                
    	ActivityHooks.onCreate(this);
    	
    	// Hardware volume keys adjust the music stream while this screen is in front.
    	setVolumeControlStream(AudioManager.STREAM_MUSIC);
	}
	
	/**
	 * Looks the seek bar up only when the field is null; onStop clears the field, so the first
	 * call after a restart finds it again.
	 */
	final SeekBar getSeekBar()
	{
		if (seekBar == null)
		{
	        seekBar = (SeekBar) findViewById(R.id.seekbar);
		}

		return seekBar;
	}
	
	/**
	 * Resolves the state to a DownloadStatus and returns it.  If a status other than DownloadStatus.NONE is
	 * returned by the cache service, it will be returned.  Otherwise, the passed-in status will be returned.
	 */
	final DownloadStatus resolveCacheStatus(String url, DownloadStatus state)
	{
		DownloadStatus currentState = (cacheService != null)
				? cacheService.getState(url)
				: DownloadStatus.NONE;
		
		// Example: with the cache reporting DOWNLOADED and PLAYING passed in, DOWNLOADED is
		// returned; with no cache service or a NONE state, PLAYING is returned.
		return (currentState != DownloadStatus.NONE)
			? currentState
			: state;
	}
	
	/**
	 * Sets the UI to display a particular track.
	 * @param index The index of the track to show.  If playlist contains the current track and
	 * audioService is currently playing, it will indicate the playback progress.
	 */
	void showTrack(final int index)
	{
		// Returning before trackIndex is set leaves the previously shown episode and its index in
		// place.
		if (playlist == null)
    	{
    		return;
    	}
        
		AudioItem currentItem = playlist.getItem(index);
		// This case may not indicate an error condition.  If an intent comes in without specifying a track,
		// we'd rather not do anything so that if a previous state is being restored, it doesn't wind up here.
    	if (currentItem == null)
    	{
    		return;
    	}
    	
		// trackIndex changes only once the item is known to exist, so getCurrentUrl() then returns
		// this item's URL.
		trackIndex = index;

    	String title = currentItem.getTitle();
    	String description = currentItem.getDescription();
    	
        String date = currentItem.getDate();
        if (date != null && date.length() > 0)
        {
        	// Dates DateParser cannot read are shown as their raw text; parsed ones become a
        	// relative span from now with minute resolution and abbreviated units.
        	Date d = DateParser.parse(date);
        	Date now = new Date();
        	if (d != null)
        	{
        		date = DateUtils.getRelativeTimeSpanString(d.getTime(), now.getTime(), DateUtils.MINUTE_IN_MILLIS,
        	            DateUtils.FORMAT_ABBREV_RELATIVE | DateUtils.FORMAT_ABBREV_MONTH).toString();
        	}
        }
        else
        {
        	date = "";
        }
        
        String link = currentItem.getUrl();

        TextView titleView = (TextView) findViewById(R.id.title_text);
        if (titleView != null)
        {
        	titleView.setText(title);
        }

        TextView trackView = (TextView) findViewById(R.id.track_text);
        if (trackIndex != -1 && playlist != null)
		{
			// Positions are shown from 1: trackIndex 0 in a 12-item list passes 1 and 12 to the
			// x_of_y format.
			String total = getString(R.string.x_of_y, trackIndex + 1, playlist.getSize()); 
			if (trackView != null)
			{
				trackView.setText(total);
				trackView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			if (trackView != null)
			{
				trackView.setVisibility(View.GONE);
			}
		}
		
		TextView dateView = (TextView) findViewById(R.id.date_text);
        if (date == null || date.length() <= 0)
                {
 			if (dateView != null)
 			{
 				dateView.setVisibility(View.GONE);
 			}
        }
        else
        {
			if (dateView != null)
			{
				dateView.setText(date);
				dateView.setVisibility(View.VISIBLE);
			}
        }

		TextView descriptionView = (TextView) findViewById(R.id.description_text);
		if (descriptionView != null)
		{
	    	if (description != null)
	    	{
	    		descriptionView.setText(description);
	    	}
	    	else
	    	{
	    		descriptionView.setText(getString(R.string.no_description));
	    	}
	    }
    	
    	TextView artistHeading = (TextView) findViewById(R.id.artist_heading);
    	View line = findViewById(R.id.artist_line);
    	TextView artistView = (TextView) findViewById(R.id.artist_text);
        if ("".length() > 0)
        {
        	if (artistHeading != null)
        	{
        		artistHeading.setVisibility(View.VISIBLE);
        	}
            
        	if (line != null)
        	{
        		line.setVisibility(View.VISIBLE);
        	}
            
        	if (artistView != null)
        	{
        		artistView.setText("");
        		artistView.setVisibility(View.VISIBLE);
        	}
        }
        else
        {
        	if (artistHeading != null)
        	{
        		artistHeading.setVisibility(View.GONE);
        	}
            
        	if (line != null)
        	{
        		line.setVisibility(View.GONE);
        	}

        	if (artistView != null)
        	{
        		artistView.setVisibility(View.GONE);
        	}
        }
        
        // Status and resume position come from the cache service first; when the audio service is
        // bound, its state below overrides them.
        updateStatusFor(link);
        
        updateProgressFor(link);
        
        if (currentItem.getDuration() > 0)
        {
        	setTotalTimeText(TimeFormat.formatSeconds(currentItem.getDuration()));
        	if (getSeekBar() != null)
        	{
        		// The item's duration is in seconds and the seek bar works in milliseconds, so 90
        		// seconds gives a maximum of 90000.
        		seekBar.setMax(currentItem.getDuration() * 1000);
        	}
        }
        
        updateMenuItems();
        updateDownloadMenu();
        
        // Applies the service's current state the same way AudioServiceReceiver does on
        // STATE_CHANGED, so a newly shown track reflects playback at once.
        if (audioService != null)
	    {
        	updatePlayPauseButtons(audioService.isPlaying());
        	
        	PlaybackState state = audioService.getState();
        	if (state == PlaybackState.Playing)
        	{
        		refreshPlayback();
        		stopProgressUpdates();
        		setStatusText(resolveCacheStatus(getCurrentUrl(), DownloadStatus.PLAYING));     		
        	}
        	else if (state == PlaybackState.Paused)
            {
            	startProgressUpdates();
        		setStatusText(DownloadStatus.PAUSED);            	
            }
            else if (state == PlaybackState.Stopped)
            {
            	resetProgress();
            	stopProgressUpdates();
        		setStatusText(resolveCacheStatus(getCurrentUrl(), DownloadStatus.STOPPED));
            }
        	else if (state == PlaybackState.Preparing)
        	{
            	stopProgressUpdates();
            	
            	if (playlist != null)
            	{
	            	AudioItem item = playlist.getItem(trackIndex);
	            	if (item != null)
	            	{
	            		if (item.hasEnclosure())
	            		{
		            		if (cacheService == null || !cacheService.isReady(item.getUrl()))
		            		{
		            			setStatusMessage(getString(R.string.buffering));
		            		}
	            		}
	            	}
            	}
        	}
	    }
        
        // The event category names the podcast screen by its title, looked up with podcastIndex.
        AnalyticsHelper.sendEvent("Podcast (" + ActionBarHelper.getActivityTitle(this, podcastIndex) + ")", "Show Track", title);
	}
	
	/**
	 * Starting the service before binding keeps it running after the binding ends. The first call
	 * binds; later calls, with the connection already there, only refresh the seek bar and
	 * buttons.
	 */
	void startAudioService(Intent intent)
	{
		startService(intent);
		if (!serviceBound)
		{
			// Marked before bindService so onStart and onStop treat the bind as pending even
			// before the connection arrives.
			serviceBindRequested = true;
			bindService(intent, audioConnection, Context.BIND_AUTO_CREATE);
		}
		else
		{
			// If AudioService is already running but stopped, the track needs to be displayed and button
			// needs to be pressed properly.
			refreshPlayback();
		}
		
	}
	
	/**
	 * Adds an item to the context menu unless the menu already has one with that id.
	 */
	private static void addMenuItem(ContextMenu menu, int menuItemId, int stringId)
	{
		if (menu.findItem(menuItemId) == null)
		{
			menu.add(Menu.NONE, menuItemId, Menu.NONE, stringId);
		}
	}
	
	/**
	 * Starts streaming or playback, depending on what that episode can handle.  If we already have a cached
	 * copy, the cached copy will be played.  If there is no cached file and mode is PlaybackMode.STREAM,
	 * the episode will be streamed.  Otherwise the episode will be downloaded to the cache, and playback
	 * will begin as soon as the download is complete.
	 * 
	 * @param mode
	 */
	void startPlayback(PlaybackMode mode)
	{
		if (playlist == null)
		{
			return;
		}
		
		// Nothing happens for an index outside the playlist, e.g. -1 when no track has been shown.
		if (!playlist.isValidIndex(trackIndex))
		{
			return;
		}
		
		// Whatever is selected is always going to replace whatever's currently playing
		if (audioService != null)
		{
			audioService.setPlaylist(playlist);
			audioService.resetPlayback();
			audioService.setPlaylistMode(true);
		}
		
		AudioItem item = playlist.getItem(trackIndex);
		if (item == null)
		{
			return;
		}
		
		// Local files and live streams bypass the cache and go straight to AudioService.
		if (item.isLocalFile() || item.isLiveStream())
		{
			Intent i = new Intent("com.mivorio.dev86290.app255876.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
			i.putExtra("com.mivorio.dev86290.app255876.extra.TRACK_INDEX", trackIndex);
			i.putExtra("com.mivorio.dev86290.app255876.extra.PLAYER_TYPE", 2);
			// The seek bar position, in milliseconds, is sent as SEEK_TO and also saved as this
			// URL's resume point.
			int position = getSeekPosition();
			i.putExtra("com.mivorio.dev86290.app255876.extra.SEEK_TO", position);
			if (cacheService != null)
			{
				cacheService.putInt(item.getUrl(), position);
			}
			setStatusText(DownloadStatus.PLAYING);
			
			startAudioService(i);
		}
		else if (!item.isExternalLink() && item.hasEnclosure())
		{
			// If it's a cache item
			if (cacheService != null)
			{
				if (cacheService.isReady(item.getUrl()))
				{
					Intent i = new Intent("com.mivorio.dev86290.app255876.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
					i.putExtra("com.mivorio.dev86290.app255876.extra.TRACK_INDEX", trackIndex);
					i.putExtra("com.mivorio.dev86290.app255876.extra.PLAYER_TYPE", 2);
					int position = getSeekPosition();
					i.putExtra("com.mivorio.dev86290.app255876.extra.SEEK_TO", position);
					cacheService.putInt(item.getUrl(), position);
					// A cached copy is shown as STREAMING when the service is already streaming
					// this same episode.
					if (audioService != null && isCurrentEpisode(audioService.getCurrentItem().getUrl()) && audioService.isStreaming())
					{
						setStatusText(DownloadStatus.STREAMING);
					}
					else
					{
						setStatusText(DownloadStatus.PLAYING);
					}

					startAudioService(i);
				}
				else
				{
					if (mode == PlaybackMode.STREAM)
					{
		            	Intent i = new Intent("com.mivorio.dev86290.app255876.audio.action.PLAY", null, getApplicationContext(), AudioService.class);
		            	i.putExtra("com.mivorio.dev86290.app255876.extra.TRACK_INDEX", trackIndex);
		            	i.putExtra("com.mivorio.dev86290.app255876.extra.PLAYER_TYPE", 2);
		        		int position = getSeekPosition();
		        		i.putExtra("com.mivorio.dev86290.app255876.extra.SEEK_TO", position);
		        		cacheService.putInt(item.getUrl(), position);
		        		// The reverse case: if the service is already playing this episode from a
		        		// local file, the status stays PLAYING.
		        		if (audioService != null && isCurrentEpisode(audioService.getCurrentItem().getUrl()) && audioService.isPlayingLocalFile())
		        		{
		        			setStatusText(DownloadStatus.PLAYING);
		        		}
		        		else
		        		{
		        			setStatusText(DownloadStatus.STREAMING);
		        		}

		            	startAudioService(i);					
					}
					else if (isDownloadable(item.getUrl()))
					{
						String link = item.getUrl();
						
						if (link != null && link.length() > 0)
						{
							if (FileUtils.isExternalStorageMounted())
							{
								cacheService.putInt(item.getUrl(), getSeekPosition());
								// The third argument matches the AUTOPLAY extra that Download and
								// play uses; a false result means the download could not be
								// started.
								if (!cacheService.downloadFile(link, false, true))
								{
									Toast.makeText(this, R.string.error_unable_to_start_download, Toast.LENGTH_LONG).show();
								}

								// Add it to the cache database, then download it and play when it's done.
								// The activity should receive a broadcast about the new file, and will update
								// itself at that time.
	        			    }
							else
							{
								Toast.makeText(this, R.string.error_external_storage_not_available, Toast.LENGTH_LONG).show();
							}
						}
					}
				}
			}
			else
			{
				Toast.makeText(this, R.string.error_unable_to_access_cache, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Exactly one of play and pause is visible, and the whole buttons area gets the listener of
	 * the visible one, so a tap anywhere there toggles playback.
	 */
	void updatePlayPauseButtons(boolean playing)
	{
		if (playButton == null)
		{
	        playButton = (ImageButton) findViewById(R.id.play);
		}
		
		if (pauseButton == null)
		{
	        pauseButton = (ImageButton) findViewById(R.id.pause);
		}
		
		if (buttonsView == null)
		{
			buttonsView = findViewById(R.id.buttons);
		}
		
		if (buttonsView != null)
		{
			buttonsView.setOnClickListener(playing ? pauseClickListener : playClickListener);
		}
		
		if (playButton != null)
		{
			playButton.setVisibility(playing ? View.GONE : View.VISIBLE);
		}
		
		if (pauseButton != null)
		{
			pauseButton.setVisibility(playing ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * False for QUEUED, DOWNLOADING, DOWNLOADED and PLAYING, and whenever the cache service is
	 * unbound; true for any other state such as NONE, CANCELLED or ERROR.
	 */
	private boolean isDownloadable(String url)
	{
		if (cacheService != null)
		{
			DownloadStatus state = cacheService.getState(url);
			
			if (state == DownloadStatus.QUEUED)
			{
				return false;
			}
			else if (state == DownloadStatus.DOWNLOADING)
			{
				return false;
			}
			else if (state == DownloadStatus.DOWNLOADED)
			{
				return false;
			}
			else if (state == DownloadStatus.PLAYING)
			{
				return false;
			}
			else
			{
				// Any other state
				return true;
			}
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * Only checks that the service holds this same playlist; it is true while any track of the
	 * list is loaded, whether or not it plays.
	 */
	private boolean isCurrentTrackPlaying()
	{
		if (audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist()))
		{
			return true;
		}
		else
		{
			return false;
		}		
	}
	
	/**
	 * True only for QUEUED or DOWNLOADING; false when the cache service is unbound.
	 */
	private boolean isQueuedOrDownloading(String url)
	{
		if (cacheService != null)
		{
			DownloadStatus state = cacheService.getState(url);
			
			if (state == DownloadStatus.QUEUED)
			{
				return true;
			}
			else if (state == DownloadStatus.DOWNLOADING)
			{
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Adds to isCurrentTrackPlaying that the service's current index is the shown track; whether
	 * audio is actually playing is not checked.
	 */
	private boolean isPlayingCurrentTrack()
	{
		if (audioService != null && playlist != null && playlist.isSameAs(audioService.getPlaylist()) &&
				audioService.getCurrentIndex() == trackIndex)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	final boolean isCurrentEpisode(String link)
	{
		// Null and empty links are rejected first because getCurrentUrl() is "" when nothing is
		// shown, and "" would otherwise match.
		if (link == null)
		{
			return false;
		}
		
		if (link.length() <= 0)
		{
			return false;
		}
		
		if (link.equals(getCurrentUrl()))
		{
			return true;
		}
		else
		{
			return false;
		}
	}
	
	/**
	 * The PAUSED state is written to the cache before the PAUSE intent reaches the service.
	 */
	final void pausePlayback()
	{
		// If playback for this track is already in place, pause it
		if (audioService != null && playlist != null && isPlayingCurrentTrack())
		{
			if (cacheService != null)
			{
				cacheService.setState(getCurrentUrl(), DownloadStatus.PAUSED);
			}
			
			startService(new Intent("com.mivorio.dev86290.app255876.audio.action.PAUSE", null, getApplicationContext(), AudioService.class));
		}
	}

	/**
	 * Sets the text displayed in the status field.  STOPPED and READY clear it.
	 * 
	 * @param status
	 */
	final void setStatusText(DownloadStatus status)
	{
		if (statusText == null)
		{
			statusText = (TextView) findViewById(R.id.status_text);
		}
		
		if (statusText != null)
		{
			if (status != DownloadStatus.STOPPED && status != DownloadStatus.READY)
			{
				statusText.setText(status.getDisplayText(this));
			}
			else
			{
				statusText.setText("");
			}
		}
	}

	/**
	 * Shows raw text for cases outside DownloadStatus, such as byte progress, buffering or a
	 * server's error message.
	 */
	final void setStatusMessage(String message)
	{
		if (statusText == null)
		{
			statusText = (TextView) findViewById(R.id.status_text);
		}
		
		if (statusText != null)
		{
			statusText.setText(message);
		}
	}
	
	/**
	 * Milliseconds on the seek bar, or 0 when the layout has no seek bar.
	 */
	private int getSeekPosition()
	{
		int position;
		
		if (getSeekBar() != null)
		{
			position = seekBar.getProgress();
		}
		else
		{
			position = 0;
		}

		return position;		
	}
	
	/**
	 * Without a bound cache service the status text is left unchanged.
	 */
	final void updateStatusFor(String link)
	{
		if (cacheService != null)
		{
			DownloadStatus state = cacheService.getState(link);
			setStatusText(state);
		}
	}
	
	/**
	 * Returns "" rather than null when no item is shown; receivers reject empty URLs so this never
	 * matches a broadcast.
	 */
	final String getCurrentUrl()
	{
		String link = "";
		// No episode is shown while trackIndex names no item.
		if (playlist != null && playlist.getItem(trackIndex) != null)
		{
			link = playlist.getItem(trackIndex).getUrl();
		}
		
		return link;
	}

	/**
	 * Only a saved position above 0 is shown; otherwise the seek bar and time text keep their
	 * values.
	 */
	final void updateProgressFor(String link)
	{
		if (cacheService != null)
		{
			int position = cacheService.getInt(link);
			
			if (position > 0)
			{
				if (getSeekBar() != null)
				{
					seekBar.setProgress(position);
					
					setCurrentTimeText(TimeFormat.formatMillis(position));
				}			
			}
		}
	}

	/**
	 * Go to current track is visible only when the service holds this playlist and its current
	 * index differs from the shown one, e.g. showing 3 while 5 plays. The menu is rebuilt only
	 * when the visibility actually flips.
	 */
	final void updateMenuItems()
	{
		if (gotoCurrentTrackItem != null)
		{
			boolean oldVisible = gotoCurrentTrackItem.isVisible();
			boolean newVisible;
			
			if (audioService != null && trackIndex != -1)
			{
				if (isCurrentTrackPlaying())
				{
					int currentTrackIndex = playlist == null
							? -1
							: playlist.getCurrentIndex();
					if (currentTrackIndex != trackIndex)
					{
						newVisible = true;
					}
					else
					{
						newVisible = false;
					}
				}
				else
				{
					newVisible = false;
			    }
			}
			else
			{
				newVisible = false;
			}
			
			if (oldVisible != newVisible)
			{
				gotoCurrentTrackItem.setVisible(newVisible);
				invalidateOptionsMenu();
			}
		}
	}

	private void setTotalTimeText(String totalTime)
	{
		if (totalTimeText == null)
		{
			totalTimeText = (TextView) findViewById(R.id.time_total);
		}
		
		if (totalTimeText != null)
		{
			totalTimeText.setText(totalTime);
		}		
	}
	
	/**
	 * Here hasUrl means the item has an enclosure that is not yet cached; Delete needs a cached
	 * one. Without the cache service or a playlist, every download item is hidden.
	 */
	final void updateDownloadMenu()
	{
		if (cacheService != null && playlist != null)
		{
			String url = getCurrentUrl();
			boolean hasUrl;
			AudioItem item = playlist.getItem(trackIndex);
			if (item == null)
			{
				hasUrl = false;
			}
			else
			{
				if (item.hasEnclosure())
				{
					hasUrl = !cacheService.isReady(url);
				}
				else
				{
					hasUrl = false;
				}
			}
			
			boolean invalidate = false;
			
			if (downloadItem != null)
			{
				// Download needs an uncached enclosure in a downloadable state; Cancel below needs
				// an uncached enclosure that is DOWNLOADING.
				boolean newValue = hasUrl && isDownloadable(url);
				boolean oldValue = downloadItem.isVisible();

				if (oldValue != newValue)
				{
					downloadItem.setVisible(newValue);
					invalidate = true;
				}
			}

			if (cancelDownloadItem != null)
			{
				boolean newValue = hasUrl && (cacheService != null && (cacheService.getState(url) == DownloadStatus.DOWNLOADING));
				boolean oldValue = cancelDownloadItem.isVisible();

				if (oldValue != newValue)
				{
					cancelDownloadItem.setVisible(newValue);
					invalidate = true;
				}				
			}
			
			if (deleteItem != null)
			{
				// hasUrl means not downloaded, so Delete goes by the enclosure being cached.
				boolean newValue = item != null && item.hasEnclosure() && cacheService.isReady(url);
				boolean oldValue = deleteItem.isVisible();

				if (oldValue != newValue)
				{
					deleteItem.setVisible(newValue);
					invalidate = true;
				}				
			}

			// The menu is rebuilt at most once, after all three items are set, and only if one of
			// them changed.
			if (invalidate)
			{
				invalidateOptionsMenu();
			}
		}
		else
		{
			boolean invalidate = false;
			
			if (downloadItem != null)
			{
				// Only invalidate the menu when the visibility actually changes
				if (downloadItem.isVisible())
				{
					downloadItem.setVisible(false);
					invalidate = true;
				}
			}
			
			if (cancelDownloadItem != null)
			{
				if (cancelDownloadItem.isVisible())
				{
					cancelDownloadItem.setVisible(false);
					invalidate = true;
				}
			}
			
			if (deleteItem != null)
			{
				if (deleteItem.isVisible())
				{
					deleteItem.setVisible(false);
					invalidate = true;
				}
			}
			
			if (invalidate)
			{
				invalidateOptionsMenu();
			}
		}
	}
	
	final void setCurrentTimeText(String timeText)
	{
		if (currentTimeText == null)
		{
			currentTimeText = (TextView) findViewById(R.id.time_current);
		}
		
		if (currentTimeText != null)
		{
			currentTimeText.setText(timeText);
		}
	}
	
	/**
	 * Sets the position back to 0 and the time to "0:00"; the seek bar maximum is left as it is.
	 */
	final void resetProgress()
	{
		if (seekBar == null)
		{
	        seekBar = (SeekBar) findViewById(R.id.seekbar);
		}
		
		if (seekBar != null)
		{
			seekBar.setProgress(0);
		}	

		setCurrentTimeText("0:00");
	}
	
	final void refreshPlayback()
	{
        // The seek bar is looked up anew on every call rather than reusing the field.
        seekBar = (SeekBar) findViewById(R.id.seekbar);
        
    	if (seekBar == null || audioService == null)
		{
			return;
		}

		// fileLoaded means the service holds this playlist and is on the shown track; only then
		// are its duration and position valid for this screen.
		boolean fileLoaded = playlist != null
				? playlist.isSameAs(audioService.getPlaylist()) && (audioService.getCurrentIndex() == trackIndex)
				: false;		
		
		if (audioService.isPrepared() && fileLoaded)
    	{
			// The service reports milliseconds, so this maximum replaces the one showTrack derived
			// from the item's seconds.
			seekBar.setMax(audioService.getDuration());
			int position = audioService.getPosition();
			if (position > 0)
			{
				seekBar.setProgress(position);
				
				String timeText = TimeFormat.formatMillis(position);
				setCurrentTimeText(timeText);
			}
			else
			{
				seekBar.setProgress(0);
				setCurrentTimeText("0:00");
			}
			
			int duration = audioService.getDuration();
			if (duration > 0)
			{
				setTotalTimeText(TimeFormat.formatMillis(duration));
			}
			else
			{
				setTotalTimeText("0:00");    				
			}
				
			if (audioService.isPlaying())
			{
				seekBar.postDelayed(positionUpdater, 1000);
			}
    	}
		else
		{
	    	// Otherwise the cache's saved resume position for the shown item is displayed, or 0
	    	// when none above 0 is stored.
	    	AudioItem item = playlist != null ? playlist.getItem(trackIndex) : null;
    		if (cacheService != null && item != null)
    		{
    			int position = cacheService.getInt(item.getUrl());
    			if (position > 0)
    			{
    				seekBar.setProgress(position);
    				
    				String timeText = TimeFormat.formatMillis(position);
    				setCurrentTimeText(timeText);
    			}
    			else
    			{
    				seekBar.setProgress(0);
    				setCurrentTimeText("0:00");
    			}
    		}
    		else
    		{
    			seekBar.setProgress(0);
    		}
		}
		
		// A new listener replaces the previous one on each call.
		seekBar.setOnSeekBarChangeListener(new SeekChangeListener(this));
		// Pause shows only when the service is playing and is on this very track.
		updatePlayPauseButtons(audioService.isPlaying() && fileLoaded);
	}

	/**
	 * Starts the timer that runs while playback is paused, unless it is already running.
	 */
	final void startProgressUpdates()
	{
		if (progressUpdater != null)
		{
			if (!progressUpdater.running)
			{
				// The running flag keeps the task from being posted twice.
				progressUpdater.handler.postDelayed(progressUpdater.task, progressUpdater.delay);
				progressUpdater.running = true;
			}
		}
	}
	
	/**
	 * Stops the pause timer and makes the current time visible again.
	 */
	final void stopProgressUpdates()
	{
		// Does nothing until currentTimeText has been looked up, since only setCurrentTimeText
		// assigns that field.
		if (progressUpdater != null && currentTimeText != null)
		{
			progressUpdater.handler.removeCallbacks(progressUpdater.task);
			progressUpdater.running = false;
			currentTimeText.setVisibility(View.VISIBLE);
		}		
	}
	
	@Override
	public void onBackPressed()
	{
		// ActivityHooks runs before finish() closes this screen.
		ActivityHooks.onBackPressed(this);
		finish();
	}

	@Override
	public boolean onContextItemSelected(android.view.MenuItem item)
	{
		boolean handled;
		
		// Ids 11 to 19 are the entries onCreateContextMenu adds; anything else goes to the
		// superclass.
		switch (item.getItemId())
		{
	    	case 11:	// "Download and play"
	    		if (cacheService != null)
	    		{
		    		cacheService.downloadFile(getCurrentUrl(), false, true);    			
	    		}
	    		else
	    		{
	    			// With no bound cache service the request is sent as a DOWNLOAD intent;
	    			// AUTOPLAY true matches downloadFile's third argument used above.
	    			Intent intent = new Intent("com.mivorio.dev86290.app255876.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	    			intent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", getCurrentUrl());
	    			intent.putExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", true);
	    			startService(intent);
	    		}
	    		
	            String episodeId = "Podcast4736";
	            AnalyticsHelper.sendEvent("Podcast Episode", "Play", episodeId);

	    		handled = true;
	    		break;
	    		
	    	case 12:	// "Download"
	    		if (cacheService != null)
	    		{
		    		cacheService.downloadFile(getCurrentUrl(), false, false);
	    		}
	    		else
	    		{
	    			Intent intent = new Intent("com.mivorio.dev86290.app255876.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	    			intent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", getCurrentUrl());
	    			intent.putExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", false);
	    			startService(intent);
	    		}
	    	
	    		handled = true;
	    		break;

	    	case 13:	// "Cancel download"
	    		if (cacheService != null)
	    		{
	    			cacheService.cancelDownload(getCurrentUrl());
	    		}
	    		
	    		handled = true;
	    		break;
	    		
	    	case 14:	// "Stream"
	    		startPlayback(PlaybackMode.STREAM);
	            
	            episodeId = "Podcast4736";
	            AnalyticsHelper.sendEvent("Podcast Episode", "Play", episodeId);
	    		handled = true;
	    		break;
	    		
	    	case 15:	// "Play"
	    		// Play uses the preferred mode read in onStart, whereas Stream forces streaming.
	    		startPlayback(playMode);
	            
	            episodeId = "Podcast4736";
	            AnalyticsHelper.sendEvent("Podcast Episode", "Play", episodeId);
	    		handled = true;
	    		break;
	    		
	    	case 16:	// "Pause"
		    	if (isPlayingCurrentTrack())
		    	{
		    		pausePlayback();
		    	}
	    		handled = true;
	    		break;
	    		
	    	case 17:	// "Stop"
	    		// Stop needs only that the service holds this playlist, so it stops whichever
	    		// track of the list is loaded.
	    		if (isCurrentTrackPlaying())
	    		{
	    			startService(new Intent("com.mivorio.dev86290.app255876.audio.action.STOP", null, getApplicationContext(), AudioService.class));
	    		}

	    		handled = true;
	    		break;
	    		
	    	case 18:	// "Rewind"
	    		if (isCurrentTrackPlaying())
	    		{
	    			// audioService is non-null here because isCurrentTrackPlaying checked it; the
	    			// saved position of the playlist's current item is then cleared to 0.
	    			audioService.seekTo(0);

	    			if (cacheService != null && playlist != null)
	    			{
	    				AudioItem currentItem = playlist.getCurrentItem();
	    				if (currentItem != null)
	    				{
	    					cacheService.putInt(currentItem.getUrl(), 0);
	    				}
	    			}
	    			
	    			// The seek bar is reset only when the rewound track is the one shown.
	    			if (getSeekBar() != null && isPlayingCurrentTrack())
		    		{
	    				seekBar.setProgress(0);
	    				setCurrentTimeText("0:00");
		    		}    			
	    		}
	    		
	    		handled = true;
	    		break;
	    		
	    	case 19:	// "Delete"
	    		if (cacheService != null)
	    		{
	    			cacheService.deleteCachedFile(getCurrentUrl());    			
	    		}
	    		else
	    		{
	    			Intent intent = new Intent("com.mivorio.dev86290.app255876.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
	    			intent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", getCurrentUrl());
	    			startService(intent);
	    		}
	    		
	    		handled = true;
	    		break;
	    		
	    	default:
	    		handled = super.onContextItemSelected(item);
	    		break;
		}
		
		return handled;
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo)
	{
		super.onCreateContextMenu(menu, view, menuInfo);

		if (menu == null)
		{
			return;
		}
		
		menu.setHeaderTitle(R.string.audio_context_menu_title);
		
	    if (cacheService != null && playlist != null)
	    {
	    	AudioItem item = playlist.getItem(trackIndex);
	    	// An enclosure not yet cached gets download, cancel and stream entries; anything else
	    	// gets Play.
	    	if (item != null && item.hasEnclosure() && !cacheService.isReady(getCurrentUrl()))
	    	{
    	    	// 11 "Download and play"
    	    	// 12 "Download"
    	    	// 13 "Cancel download"
	    		if (downloadsEnabled && isDownloadable(getCurrentUrl()))
	    		{
	    	    	addMenuItem(menu, 11, R.string.audio_context_menu_download_and_play);
	    	    	addMenuItem(menu, 12, R.string.audio_context_menu_download);
	    		}
	    	
	    		if (isQueuedOrDownloading(getCurrentUrl()))
	    		{
	    			addMenuItem(menu, 13, R.string.audio_context_menu_cancel_download);
	    		}
	    
	    		// 14 "Stream"
	    		String url = getCurrentUrl();
	    		boolean streamable = false;
	    		if (cacheService != null)
	    		{
		    		DownloadStatus status = cacheService.getState(url);
		    		// Stream is offered unless the URL is already streaming, downloading,
		    		// downloaded, playing or paused.
		    		if ((status != DownloadStatus.STREAMING)
		    				&& (status != DownloadStatus.DOWNLOADING)
		    				&& (status != DownloadStatus.DOWNLOADED)
		    				&& (status != DownloadStatus.PLAYING)
		    				&& (status != DownloadStatus.PAUSED))
		    		{
		    			streamable = true;
		    		}
	    		}
	    		
	    		if (streamable)
	    		{
	    			addMenuItem(menu, 14, R.string.audio_context_menu_stream);
	    		}
	    		
	        	// 16 "Pause"
	        	if (isPlayingCurrentTrack() && audioService.isPlaying())
	    		{
	    			addMenuItem(menu, 16, R.string.audio_context_menu_pause);
	    		}
	        	
		    	// 17 "Stop"
	        	if (isPlayingCurrentTrack() && (audioService.isPlaying() || audioService.isPaused()))
	    		{
	    			addMenuItem(menu, 17, R.string.audio_context_menu_stop);
	    		}
	    	}
	    	else
	    	{
		    	// 15 "Play"
		    	if (audioService != null)
		    	{
		    		// With no service, isPlayingCurrentTrack is false, so the condition
		    		// short-circuits: Play is added and audioService is never dereferenced.
		    		if (!(isPlayingCurrentTrack() && audioService.isPlaying()))
		    		{
		    			addMenuItem(menu, 15, R.string.audio_context_menu_play);
		    		}
		    	}
		    	else
		    	{
		    		if (!(isPlayingCurrentTrack() && audioService.isPlaying()))
		    		{
		    			addMenuItem(menu, 15, R.string.audio_context_menu_play);
		    		}
		    	}

		    	// 16 "Pause"
		    	if (isPlayingCurrentTrack() && audioService.isPlaying())
	    		{
	    			addMenuItem(menu, 16, R.string.audio_context_menu_pause);
	    		}

		    	// 17 "Stop"
		    	if (isPlayingCurrentTrack() && (audioService.isPlaying() || audioService.isPaused()))
	    		{
	    			addMenuItem(menu, 17, R.string.audio_context_menu_stop);
	    		}
	    	}
	    	
	    	// 18 "Rewind"
	    	if (seekBar != null && seekBar.getProgress() > 0)
	    	{
	    		addMenuItem(menu, 18, R.string.audio_context_menu_rewind);
	    	}
	
	    	// Delete is offered whenever the current URL is ready in the cache.
	    	if (cacheService.isReady(getCurrentUrl()))
	    	{
	    		addMenuItem(menu, 19, R.string.audio_context_menu_delete);
	    	}
	    }
	}

	@Override
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog;
		
		// Id 0 is the About dialog; onPrepareDialog refreshes its analytics notice each time it
		// opens.
		switch (id)
		{
			case 0:	// About
				dialog = AboutDialogHelper.createAboutDialog(this);
				break;
				
			default:
				dialog = super.onCreateDialog(id);
				break;
		}
		
		return dialog;
	}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		MenuInflater inflater = getSupportMenuInflater();
	    inflater.inflate(R.menu.podcast_episode_options_menu, menu);
	    
	    // References are kept so the menu helpers can change visibility later without a Menu
	    // argument.
	    gotoCurrentTrackItem = menu.findItem(R.id.goto_current_track);
	    
	    downloadItem = menu.findItem(R.id.download);
	    cancelDownloadItem = menu.findItem(R.id.cancel_download);
	    deleteItem = menu.findItem(R.id.delete);
	    
        if (shareEnabled)
        {
		    MenuItem shareMenu = menu.findItem(R.id.share);
		    if (shareMenu != null)
		    {
			    ShareActionProvider actionProvider = (ShareActionProvider) shareMenu.getActionProvider();
			    if (actionProvider != null)
			    {
			    	actionProvider.setShareHistoryFileName("share_history.xml");
	
			    	String subtitle = "";
			    	String title = getTitle().toString();
			    	if (playlist != null)
			    	{
			    		AudioItem item = playlist.getItem(trackIndex);
			    		if (item != null)
			    		{
			    			title = item.getTitle();
							String artist = item.getArtist();
			    	    	boolean hasAuthor = (artist != null) && (artist.length() > 0);

							String album = item.getAlbum();
			    	    	boolean hasAlbum = (album != null) && (album.length() > 0);

			    	    	String date = item.getDate();
			    	    	boolean hasDate = (date != null) && (date.length() > 0);
			    	    	
				        	// Builds "title (artist, album, date) url"; e.g. artist A, no album
				        	// and date D give "T (A, D) url", with D formatted. An unreadable date
				        	// is left out, so a date-only item with an unreadable date gets "T ()
				        	// url".
				        	if (hasAuthor || hasAlbum || hasDate)
				        	{
					        	subtitle = title + " (";			        	

				        		if (hasAuthor)
				        		{
				        			subtitle += artist;
				        			
					        		if (hasAlbum)
					        		{
					        			subtitle += ", " + album;
					        		}
					        		
					        		if (hasDate)
					        		{
										Date d = DateParser.parse(date);
										if (d != null)
										{
											String dateText = DateUtils.formatDateTime(this, d.getTime(),
													DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
											subtitle += ", " + dateText;
										}
					        		}
				        		}
				        		else
				        		{
					        		if (hasAlbum)
					        		{
					        			subtitle += album;
						        		if (hasDate)
						        		{
											Date d = DateParser.parse(date);
											if (d != null)
											{
												String dateText = DateUtils.formatDateTime(this, d.getTime(),
														DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
												subtitle += ", " + dateText;
											}
						        		}
					        		}
					        		else
					        		{
						        		if (hasDate)
						        		{
											Date d = DateParser.parse(date);
											if (d != null)
											{
												String dateText = DateUtils.formatDateTime(this, d.getTime(),
														DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
												subtitle += dateText;
											}
						        		}				        				
				        			}
				        		}
				        		
	    						subtitle += ")";
				        	}
				        	else
				        	{
				        		subtitle = title;
				        	}
				        	
				        	subtitle += " ";
				        	
				        	subtitle += item.getUrl();
			    		}
			    	}	    	
			    	else
			    	{
			    		subtitle = title;
			    	}
			    	
					Intent shareIntent = new Intent(Intent.ACTION_SEND);
					shareIntent.setType("text/plain");
					// The share text is the listening_to format wrapped around that subtitle.
					shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.listening_to, subtitle));
					actionProvider.setShareIntent(shareIntent);
			    }
		    }
        }
        else
        {
            // When sharing is off the Share item is removed from the inflated menu.
            menu.removeItem(R.id.share);
        }
	    
	    ActionBarHelper.inflateMenu(inflater, menu);
	    
	    return super.onCreateOptionsMenu(menu);
	}

	@Override
	protected void onDestroy()
	{
		ActivityHooks.onDestroy(this);
		
		super.onDestroy();
		
		if (backgroundImage != null)
		{
			backgroundImage.setImageDrawable(null);
			backgroundImage.setBackgroundDrawable(null);
			backgroundImage = null;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent)
	{
		// When this activity is reused, the new intent replaces getIntent()'s, the manager's
		// playlist replaces the old one if present, and the track changes only when TRACK_INDEX is
		// given.
		if (intent != null)
		{
			setIntent(intent);
			
			Playlist newPlaylist = Podcast4736_PlaylistManager.getCurrentPlaylist();
			// Keep the current playlist if the manager has none
			if (newPlaylist != null)
			{
				playlist = newPlaylist;
			}
			
			int index = intent.getIntExtra("TRACK_INDEX", -1);
			if (index != -1)
			{
				showTrack(index);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean handled;
		
		switch (item.getItemId())
		{
			case R.id.preferences:
				startActivity(new Intent(this, PodcastPreferences.class));
				handled = true;
				break;

		    case R.id.download:
	    		if (cacheService != null)
	    		{
		    		cacheService.downloadFile(getCurrentUrl(), false, false);    			
	    		}
	    		else
	    		{
	    			Intent intent = new Intent("com.mivorio.dev86290.app255876.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
	    			intent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", getCurrentUrl());
	    			intent.putExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", false);
	    			startService(intent);
	    		}
		    	
	    		handled = true;
		        break;
		    
		    case R.id.cancel_download:
	    		if (cacheService != null)
	    		{
	    			cacheService.cancelDownload(getCurrentUrl());
	    		}
	    		
	    		handled = true;
		        break;
		        
	        case R.id.stop:
	    		if (isCurrentTrackPlaying())
	    		{
	    			startService(new Intent("com.mivorio.dev86290.app255876.audio.action.STOP", null, getApplicationContext(), AudioService.class));
	    		}
	    		handled = true;
	    		break;
		        
		    case R.id.goto_current_track:
		    	if (playlist != null)
		    	{
		    		// -1 means the playlist has no current track, which is reported with a toast.
		    		int currentTrackIndex = playlist.getCurrentIndex();
		    		if (currentTrackIndex != -1)
		    		{
		    			showTrack(currentTrackIndex);
		    		}
		    		else
		    		{
		    			Toast.makeText(this, R.string.no_current_track, Toast.LENGTH_LONG).show();
		    		}
		    	}
		    	else
		    	{
		    		Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
		    	}
		    	handled = true;
		        break;

		    case R.id.rewind:
	    		if (isCurrentTrackPlaying())
	    		{
	    			audioService.seekTo(0);

	    			if (cacheService != null && playlist != null)
	    			{
	    				AudioItem currentItem = playlist.getCurrentItem();
	    				if (currentItem != null)
	    				{
	    					cacheService.putInt(currentItem.getUrl(), 0);
	    				}
	    			}
	    			
	    			if (getSeekBar() != null && isPlayingCurrentTrack())
		    		{
	    				seekBar.setProgress(0);
	    				setCurrentTimeText("0:00");
		    		}    			
	    		}
	    		
	    		handled = true;
	    		break;
	    		
	    	case R.id.delete:
	    		if (cacheService != null)
	    		{
	    			cacheService.deleteCachedFile(getCurrentUrl());    			
	    		}
	    		else
	    		{
	    			Intent intent = new Intent("com.mivorio.dev86290.app255876.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
	    			intent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", getCurrentUrl());
	    			startService(intent);
	    		}
	    		
	    		handled = true;
	    		break;
	    		
		    default:
		    	// Items not handled here go to ActionBarHelper first, then to the superclass.
		    	handled = ActionBarHelper.onMenuItemSelected(this, item);
		    	if (!handled)
		    	{
			    	handled = super.onOptionsItemSelected(item);
		    	}
		    	break;
		}
			    
		return handled;
	}
	
	@Override
	protected void onPause()
	{
		ActivityHooks.onPause(this);
		
		super.onPause();
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog)
	{
		super.onPrepareDialog(id, dialog);
		
		switch (id)
		{
			case 0:	// About
				AboutDialogHelper.updateAnalyticsNotice(dialog);
				break;
		}		
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		// Recomputes every item on each preparation with the rules of updateMenuItems and
		// updateDownloadMenu, but also honours downloadsEnabled and offers Cancel for queued
		// downloads.
		if (gotoCurrentTrackItem != null)
		{
			if (playlist != null && audioService != null)
			{
				boolean fileLoaded = playlist.isSameAs(audioService.getPlaylist());
				int currentTrackIndex = playlist.getCurrentIndex();
	
				// Here fileLoaded compares the playlists only, not the track index.
				gotoCurrentTrackItem.setVisible(fileLoaded && (currentTrackIndex != -1) && (currentTrackIndex != trackIndex));
			}
			else
			{
				gotoCurrentTrackItem.setVisible(false);
			}
		}
		
		if (downloadsEnabled && cacheService != null && playlist != null)
		{
			String url = getCurrentUrl();
			boolean hasUrl;
			AudioItem item = playlist.getItem(trackIndex);
			if (item == null)
			{
				hasUrl = false;
			}
			else
			{
				if (item.hasEnclosure())
				{
					hasUrl = !cacheService.isReady(url);
				}
				else
				{
					hasUrl = false;
				}
			}
			
			if (downloadItem != null)
			{
				downloadItem.setVisible(hasUrl && isDownloadable(url));
			}

			if (cancelDownloadItem != null)
			{
				cancelDownloadItem.setVisible(hasUrl && isQueuedOrDownloading(url));
			}			

			if (deleteItem != null)
			{
				deleteItem.setVisible(item != null && item.hasEnclosure() && cacheService.isReady(url));
			}
		}
		else
		{
			if (downloadItem != null)
			{
				downloadItem.setVisible(false);
			}
			
			if (cancelDownloadItem != null)
			{
				cancelDownloadItem.setVisible(false);
			}
			
			if (deleteItem != null)
			{
				deleteItem.setVisible(false);
			}
		}
		
        return super.onPrepareOptionsMenu(menu);
    }

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
    protected void onResume()
    {
		super.onResume();
		
		ActivityHooks.onResume(this);
    }
	
	@Override
	public Object onRetainNonConfigurationInstance()
	{
		return super.onRetainNonConfigurationInstance();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		// onCreate reads this back under the same "Track" key.
		outState.putInt("Track", trackIndex);
	}

	@Override
    protected void onStart()
    {
        super.onStart();
        
    	ActivityHooks.onStart(this);
        
    	// The playlist comes from the shared playlist manager and stays null if it has none, in
    	// which case no track is shown.
    	if (playlist == null)
    	{
	    	playlist = Podcast4736_PlaylistManager.getCurrentPlaylist();
	    	playlist = Podcast4736_PlaylistManager.getCurrentPlaylist();
    	}
    	
    	if (playlist != null)
    	{
	        // If a track was restored, show it; otherwise show the track requested by the intent, if any.
	        if (trackIndex != -1)
	        {
	    		showTrack(trackIndex);    			
	        }
	        else
	        {
		        Intent intent = getIntent();
		        if (intent != null)
		        {
		        	int index = intent.getIntExtra("TRACK_INDEX", -1);
		        	if (index != -1)
		        	{
		        		showTrack(index);
		        	}
		        }
	        }
    	}
        
        // Read on each start so a preference changed while the screen was stopped takes effect.
        playMode = PodcastPreferences.getPlaybackMode(this);
        
    	// The Requested flags block a second bind until onStop clears them; the START intent
    	// carries player type 2 like the PLAY intents.
    	if (!serviceBound && !serviceBindRequested)
    	{
    		serviceBindRequested = true;
    		Intent startServiceIntent = new Intent("com.mivorio.dev86290.app255876.audio.action.START", null, getApplicationContext(), AudioService.class);
    		startServiceIntent.putExtra("com.mivorio.dev86290.app255876.extra.PLAYER_TYPE", 2);
    		bindService(startServiceIntent, audioConnection, Context.BIND_AUTO_CREATE);
    	}
    	
 		if (!cacheServiceBound && !cacheBindRequested)
    	{
 			cacheBindRequested = true;
    		bindService(new Intent("com.mivorio.dev86290.app255876.AudioCache.action.START", null, getApplicationContext(), AudioCacheService.class), cacheConnection, Context.BIND_AUTO_CREATE);
    	}
 		
		// Receivers live only between onStart and onStop, so broadcasts sent while stopped are not
		// seen here.
		if (audioServiceReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app255876.broadcast.STATE_CHANGED");
			filter.addAction("com.mivorio.dev86290.app255876.broadcast.NOW_PLAYING_TEXT_CHANGED");
			filter.addAction("com.mivorio.dev86290.app255876.broadcast.POSITION_CHANGED");
			// Track changes keep the displayed episode in sync with the service
			filter.addAction("com.mivorio.dev86290.app255876.broadcast.TRACK_CHANGED");
			filter.addAction("com.mivorio.dev86290.app255876.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Podcast4736_Episode$AudioServiceReceiver(this);
			if (audioServiceReceiver != null)
			{
				registerReceiver(audioServiceReceiver, filter);
			}
		}

		if (fileDownloaderReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app255876.FileDownloader.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev86290.app255876.FileDownloader.broadcast.PROGRESS");
			filter.addAction("com.mivorio.dev86290.app255876.FileDownloader.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app255876.FileDownloader.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			fileDownloaderReceiver = new Podcast4736_Episode$FileDownloaderReceiver(this);
			if (fileDownloaderReceiver != null)
			{
				registerReceiver(fileDownloaderReceiver, filter);
			}
		}

		if (cacheReceiver == null)
		{
			IntentFilter filter = new IntentFilter("com.mivorio.dev86290.app255876.AudioCache.broadcast.DOWNLOADED");
			filter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.STATUS_CHANGE");
			filter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.ALREADY_IN_CACHE");
			filter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.DELETED");
			filter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.CANCELLED");
			filter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.LOADED");
			filter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.DOWNLOADING");
			filter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.ERROR");
			filter.addCategory(Intent.CATEGORY_DEFAULT);
			cacheReceiver = new Podcast4736_Episode$AudioCacheServiceReceiver(this);
			if (cacheReceiver != null)
			{
				registerReceiver(cacheReceiver, filter);
			}
		}
 		
    	// It returns at once while audioService is null, as it is after onStop cleared it.
    	refreshPlayback();
        
        AnalyticsHelper.trackActivityStart(this, "Podcast Episode");
    }
	
	@Override
	protected void onStop()
	{
		super.onStop();
		
		if (cacheService != null)
		{
			// Saved under the same file name that AudioCacheServiceReceiver watches for in LOADED.
			cacheService.saveCache("Podcast4736" + "_cache.dat");
		}
		else
		{
			// Without a bound service the save is requested through a SAVE_CACHE intent instead.
			Intent intent = new Intent("com.mivorio.dev86290.app255876.AudioCache.action.SAVE_CACHE", null, getApplicationContext(), AudioCacheService.class);
			intent.putExtra("com.mivorio.dev86290.app255876.extra.FILENAME", "Podcast4736" + "_cache.dat");
			startService(intent);
		}
		
		// A bind still waiting for its connection is undone too. Clearing the request flags lets
		// the next onStart bind again.
		if (serviceBound || serviceBindRequested)
		{
			unbindService(audioConnection);
			serviceBound = false;
			serviceBindRequested = false;
			audioService = null;
		}
		
		if (cacheServiceBound || cacheBindRequested)
		{
			unbindService(cacheConnection);
			cacheServiceBound = false;
			cacheBindRequested = false;
			cacheService = null;
		}
		
		if (audioServiceReceiver != null)
		{
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		
		if (fileDownloaderReceiver != null)
		{
			unregisterReceiver(fileDownloaderReceiver);
			fileDownloaderReceiver = null;
		}
		
		if (cacheReceiver != null)
		{
			unregisterReceiver(cacheReceiver);
			cacheReceiver = null;
		}
		
		// The cached views are dropped so lookups run again after the next start.
		statusText = null;
		seekBar = null;
		
		ActivityHooks.onStop(this);
		
        AnalyticsHelper.dispatchActivity(this);
	}
	
	/**
	 * Plays local files, external links and enclosures with the preferred mode; other items do
	 * nothing. The handled flag keeps an enclosure item that is also local or external from
	 * calling startPlayback twice.
	 */
	private class PlayClickListener implements View.OnClickListener
	{
		public void onClick(View view)
	    {
	    	boolean handled = false;
	
	    	if (playlist == null)
	    	{
	    		return;
	    	}
	    	
	    	if (!playlist.isValidIndex(trackIndex))
	    	{
	    		return;
	    	}
	    	
	    	AudioItem item = playlist.getItem(trackIndex);
	    	if (item != null)
	    	{
		    	if (item.isLocalFile() || item.isExternalLink())
		    	{
		    		startPlayback(playMode);
		    		handled = true;
		    	}

		    	if (!handled)
	    		{
	    			// Items with an enclosure are played from the cache or streamed
	    			if (item.hasEnclosure())
	    			{
	    				startPlayback(playMode);
	    			}
	    		}
	    	}
	    }
	}

	/**
	 * Pauses for local files, external links and enclosures; pausePlayback itself checks that the
	 * service is on this track.
	 */
	private class PauseClickListener implements View.OnClickListener
	{
		public void onClick(View view)
	    {
	    	if (playlist == null)
	    	{
	    		return;
	    	}
	    	
	    	if (!playlist.isValidIndex(trackIndex))
	    	{
	    		return;
	    	}

	    	AudioItem item = playlist.getItem(trackIndex);
	    	if (item != null)
	    	{
		        if (item.isLocalFile() || item.isExternalLink() || item.hasEnclosure())
		    	{
	        		pausePlayback();
		    	}
	    	}
	    }
	}
}
