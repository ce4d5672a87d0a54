/*
 * An IntentService that loads a playlist from a private cache file, adds tracks to the in-memory
 * playlist from string-array resources, and writes it back, sending a broadcast for each outcome.
 * The loaded or expanded result is held in the static currentPlaylist, so an expand or save
 * request works on whatever an earlier load, expand or setCurrentPlaylist left there. Each status
 * change is also committed to SharedPreferences, so the static query helpers can answer without a
 * service instance. Cancel requests are handled on the main thread in onStartCommand; they set
 * volatile flags that the worker thread checks after loading and around expanding.
 */
package com.mivorio.dev86290.app255876;

import android.app.IntentService;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.text.format.DateUtils;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Podcast4736_PlaylistManager extends IntentService {
	

	/**
	 * Requests run one at a time on the worker thread in arrival order, except cancel, which
	 * onStartCommand acts on as soon as it arrives.
	 */
	private static final String ACTION_LOAD_PLAYLIST = "com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.action.LOAD";
	private static final String ACTION_EXPAND_PLAYLIST = "com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.action.EXPAND";
	private static final String ACTION_SAVE_PLAYLIST = "com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.action.SAVE";
	private static final String ACTION_CANCEL = "com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.action.CANCEL";	


	/**
	 * Names the private file that is read or written, and is echoed back in load, save and error
	 * broadcasts.
	 */
	public static final String EXTRA_FILENAME = "com.mivorio.dev86290.app255876.PlaylistManager.extra.FILENAME";
	/**
	 * These four extras hold string-array resource ids. An absent extra reads as 0, for which
	 * Resources.getStringArray throws Resources.NotFoundException, and nothing here catches it.
	 */
	public static final String EXTRA_FILES_RES_ID = "com.mivorio.dev86290.app255876.PlaylistManager.extra.FILES_RES_ID";
	public static final String EXTRA_TITLES_RES_ID = "com.mivorio.dev86290.app255876.PlaylistManager.extra.TITLES_RES_ID";
	public static final String EXTRA_DESCRIPTIONS_RES_ID = "com.mivorio.dev86290.app255876.PlaylistManager.extra.DESCRIPTIONS_RES_ID";
	public static final String EXTRA_TRACK_TYPES_RES_ID = "com.mivorio.dev86290.app255876.PlaylistManager.extra.TRACK_TYPES_RES_ID";
	/**
	 * Honoured only when the filename is not the empty string. A null filename still lets this be
	 * true, and savePlaylist then reports ERROR_SAVING.
	 */
	public static final String EXTRA_SAVE_AFTER_EXPANDING = "com.mivorio.dev86290.app255876.PlaylistManager.extra.SAVE_AFTER_EXPANDING";
	/**
	 * A value of zero or less turns the age check in loadPlaylist off, so any readable cache
	 * counts as fresh.
	 */
	public static final String EXTRA_MAX_AGE_MILLISECS = "com.mivorio.dev86290.app255876.PlaylistManager.extra.MAX_AGE_MILLISECS";



	public static final String EXTRA_PLAYLIST_ID = "com.mivorio.dev86290.app255876.PlaylistManager.extra.PLAYLIST_ID";
	public static final String EXTRA_STATUS = "com.mivorio.dev86290.app255876.PlaylistManager.extra.STATUS";


	public static final String BROADCAST_PLAYLIST_LOADED = "com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.PLAYLIST_LOADED";
	public static final String BROADCAST_PLAYLIST_NOT_LOADED = "com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED";
	public static final String BROADCAST_PLAYLIST_EXPANDED = "com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.PLAYLIST_EXPANDED";
	public static final String BROADCAST_PLAYLIST_SAVED = "com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.PLAYLIST_SAVED";

	/**
	 * Always carries the current status name; the filename and the playlist id are added only when
	 * they are known.
	 */
	public static final String BROADCAST_ERROR = "com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.ERROR";	
	

	private static final String PLAYLIST_MANAGER_PREFS_FILE_NAME = "com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager";
	/**
	 * Key under which setStatus stores the status name and readStatus looks it up.
	 */
	private static final String PREFERENCE_STATUS = "STATUS";	

	/**
	 * These fields are written on the worker thread and read on the main thread in onStartCommand
	 * and onDestroy, hence volatile.
	 */
	private volatile PlaylistExpander expander;
	private volatile PlaylistCache cache;
	
	
	/**
	 * Never reset, so once a cancel arrives it stays set for the rest of this service instance's
	 * life.
	 */
	private volatile boolean cancelled;


	/**
	 * Static, so it is shared by every instance and outlives the service for as long as the
	 * process lives.
	 */
	private static Playlist currentPlaylist;

	/**
	 * In-memory copy of the persisted status; broadcastError and the NOT_LOADED broadcast read it.
	 */
	private volatile PlaylistStatus status = PlaylistStatus.UNKNOWN;
	

	public Podcast4736_PlaylistManager() {
		super("Podcast4736_PlaylistManager");
	}

		
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(intent != null) {	
			String action = intent.getAction();

			// Cancel is acted on here because onHandleIntent would reach a queued cancel only
			// after the current job has ended.
			if(ACTION_CANCEL.equals(action)) {
				
				cancelled = true;
				
				if(cache != null) {
					cache.state = TaskState.CANCELLED;
				}
				
				if(expander != null) {
					expander.cancel();
				}
				
				stopSelf();
				
			}
		}
		// The cancel intent is still queued by the superclass, and onHandleIntent ignores it.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Handles load, expand and save requests on the worker thread.
	 */

	@Override
	protected void onHandleIntent(Intent intent) {
		
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_LOAD_PLAYLIST.equals(action)) {
				
				String filename;
				Playlist playlist = null;
				setStatus(PlaylistStatus.LOADING);

				filename = intent.getStringExtra(EXTRA_FILENAME);
				// Defaults to one day.
				long maxAgeMillis = intent.getLongExtra(EXTRA_MAX_AGE_MILLISECS, DateUtils.DAY_IN_MILLIS);

				// An empty or null name is rejected before any file access, with ERROR_LOADING.
				if(filename == null || "".equals(filename)) {
					
					setStatus(PlaylistStatus.ERROR_LOADING);
					broadcastError(filename, null);			
				
				} else {
					playlist = loadPlaylist(filename, maxAgeMillis);
					
					// Checked only after loadPlaylist returns, so a playlist that loaded in full
					// is still discarded if a cancel came in meanwhile.
					if(cancelled || (cache != null && cache.isCancelled()) 
							|| (expander != null ) && expander.isCancelled() ){
						
						// Loading was cancelled.
						setStatus(PlaylistStatus.CANCELLED_LOADING);
						broadcastError(filename, null);
						
					} else {
						
						if(playlist != null) {
							
							if (playlist != null) {
								Intent resultIntent = new Intent();
								resultIntent.setAction(BROADCAST_PLAYLIST_LOADED);
								resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
								
								// Set before the broadcast so receivers can read it at once
								// through getCurrentPlaylist.
								Podcast4736_PlaylistManager.setCurrentPlaylist(playlist);
								
								resultIntent.putExtra(Podcast4736_PlaylistManager.EXTRA_FILENAME, filename);
								sendBroadcast(resultIntent);
							}
						} else {
							// Reached with status STALE, NOT_FOUND or ERROR_LOADING. If the cache
							// ends in state ERROR without an exception, no status is set, and
							// LOADING is what gets sent.
							Intent resultIntent = new Intent();
							resultIntent.setAction(BROADCAST_PLAYLIST_NOT_LOADED);
							resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
							resultIntent.putExtra(EXTRA_STATUS, status.name());
							resultIntent.putExtra(EXTRA_FILENAME, filename);
							sendBroadcast(resultIntent);
						
						}
					}
				} 

			} else if (ACTION_EXPAND_PLAYLIST.equals(action)) {
				
				setStatus(PlaylistStatus.EXPANDING);
				
				String filename;
				boolean saveAfterExpanding;
				Playlist incompletePlaylist = getCurrentPlaylist();
				Playlist expanded = null;
				String currentPlaylistId = null;
				if(incompletePlaylist != null) {
					
					currentPlaylistId = incompletePlaylist.getId();
					
					int filesResId = intent.getIntExtra(EXTRA_FILES_RES_ID, 0);
					int titlesResId = intent.getIntExtra(EXTRA_TITLES_RES_ID, 0);
					int descriptionsResId = intent.getIntExtra(EXTRA_DESCRIPTIONS_RES_ID, 0);
					int trackTypesResId = intent.getIntExtra(EXTRA_TRACK_TYPES_RES_ID, 0);
					filename = intent.getStringExtra(EXTRA_FILENAME);
					// For example, filename "" disables the save even if the extra is true, while
					// a null filename leaves it enabled.
					saveAfterExpanding = (!"".equals(filename)) && intent.getBooleanExtra(EXTRA_SAVE_AFTER_EXPANDING, false);
					
					
					Resources resources = null;
					
					if(cancelled) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, incompletePlaylist.getId());
					} else {
						if(incompletePlaylist != null){
							resources = getResources();
							if(resources != null) {
								// A new expander is made for each request and kept in the field so
								// onStartCommand and onDestroy can cancel it.
								expander = new PlaylistExpander(incompletePlaylist.getId(), incompletePlaylist.getTitle());

								if(expander != null) {
									
									String [] resourcesFiles = resources.getStringArray(filesResId);
									String [] resourcesTitles = resources.getStringArray(titlesResId);
									String [] resourcesDescriptions = resources.getStringArray(descriptionsResId);
									String [] resourcesTrackTypes = resources.getStringArray(trackTypesResId);
		
									// Title, description, image, link and author are copied from
									// the current playlist, and tracks come from the four parallel
									// resource arrays. A null result counts as failure below.
									expanded = expander.withDescription(incompletePlaylist.getDescription()).withImageUrl(incompletePlaylist.getImageUrl())
										.withLink(incompletePlaylist.getLink()).withAuthor(incompletePlaylist.getAuthor())
										.withTracks(resourcesFiles, resourcesTitles, resourcesDescriptions, resourcesTrackTypes).build();
		
								}
							}
						}					
					}
					// Catches a cancel that reached the expander while the build was running.
					if(expander != null && expander.isCancelled()) {
						setStatus(PlaylistStatus.CANCELLED_EXPANDING);
						broadcastError(null, currentPlaylistId);
					} else {
						if(expanded != null) {	
	
							setStatus(PlaylistStatus.EXPANDED);
							if (expanded != null) {
								Intent resultIntent = new Intent();
								resultIntent.setAction(BROADCAST_PLAYLIST_EXPANDED);
								resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
								
								// The expanded playlist replaces the incomplete one for later save
								// or expand requests.
								Podcast4736_PlaylistManager.setCurrentPlaylist(expanded);
								resultIntent.putExtra(EXTRA_PLAYLIST_ID, expanded.getId());
								sendBroadcast(resultIntent);
							}
	
							// Runs after the EXPANDED broadcast; savePlaylist then moves the
							// status through SAVING to SAVED or ERROR_SAVING.
							if(saveAfterExpanding) {
								savePlaylist(expanded, filename);							
							}
						} else if(!cancelled) {
							// A cancel before the build was reported as CANCELLED_EXPANDING above.
							setStatus(PlaylistStatus.ERROR_EXPANDING);
							broadcastError(null, currentPlaylistId);		
						}
					}
					
				} else {
					// There is nothing to expand until a playlist has been loaded or set.
					setStatus(PlaylistStatus.ERROR_EXPANDING);
					broadcastError(null, null);
				}
			
				
			

			} else if (ACTION_SAVE_PLAYLIST.equals(action)) {

					setStatus(PlaylistStatus.SAVING);
					Playlist playlist = Podcast4736_PlaylistManager.getCurrentPlaylist();
					String filename = intent.getStringExtra(EXTRA_FILENAME);

					// A null current playlist or a missing filename ends in ERROR_SAVING with an
					// error broadcast.
					savePlaylist(playlist, filename);

	
			} else if(ACTION_CANCEL.equals(action)) {
				
				
			}
		}
	}	
	
	/**
	 * Returns the current playlist.
	 */
	
	static Playlist getCurrentPlaylist() {
		return currentPlaylist;
	}
	
	
	/**
	 * Returns a Playlist only when the cache loads without a cancel or an error and is fresh
	 * enough; otherwise it returns null and leaves the reason in status. The new cache is stored
	 * in the field so a cancel can reach it.
	 */
	private Playlist loadPlaylist(String filename, long maxAgeMillis) {
		Playlist expandPlaylist = null;
		
		cache = new PlaylistCache();
		
		if (cache != null) {
			try {
				// Taken before reading, so time spent loading does not count toward the age. With
				// the default of 86,400,000 ms, a timestamp three hours old gives 10,800,000 and
				// counts as FRESH, while a timestamp in the future gives a negative age and counts
				// as STALE.
				long now = System.currentTimeMillis();
								
				cache.load(this, filename);
				
				if (!cache.isCancelled() && cache.state != TaskState.ERROR) {
					long ageMillis = now - cache.timestamp;
					if (maxAgeMillis <= 0 || (ageMillis >= 0 && ageMillis <= maxAgeMillis)) {
						expandPlaylist = new Playlist(cache, this);
						setStatus(PlaylistStatus.FRESH);
					} else {
						setStatus(PlaylistStatus.STALE);
					}
					
					
				}

			} catch (FileNotFoundException e) {
				// There is no cache file the first time the application runs.
				setStatus(PlaylistStatus.NOT_FOUND);
				
			} catch (IOException e) {				
				e.printStackTrace();				

				setStatus(PlaylistStatus.ERROR_LOADING);
			} 

		}

		return expandPlaylist;
	}
	
	
	
	
	/**
	 * Returns UNKNOWN when nothing is stored. valueOf throws IllegalArgumentException if the
	 * stored text is not a PlaylistStatus name.
	 */
	static PlaylistStatus readStatus(ContextWrapper context) {

		PlaylistStatus status = PlaylistStatus.UNKNOWN;
		SharedPreferences prefs = context.getSharedPreferences(PLAYLIST_MANAGER_PREFS_FILE_NAME, Context.MODE_PRIVATE);		
		
		if(prefs != null && prefs.contains(PREFERENCE_STATUS)) {
			String statusText = prefs.getString(PREFERENCE_STATUS, PlaylistStatus.UNKNOWN.name());
			status = PlaylistStatus.valueOf(statusText);
		}
		return status;
	}	
	
	static void setCurrentPlaylist(Playlist playlist) {
		currentPlaylist = playlist;
	}

	
	/**
	 * Writes the playlist through a new PlaylistCache into the app's private file, and broadcasts
	 * SAVED only after both the write and the close succeed.
	 */
	private void savePlaylist(Playlist expanded, String filename) {
		
		if (expanded != null && filename != null && !"".equals(filename)) {
			
			setStatus(PlaylistStatus.SAVING);
			cache = new PlaylistCache(expanded);
			DataOutputStream dataOutputStream = null;
			if (cache != null) {
				try {

					cache.state = TaskState.RUNNING;

					try{

						// MODE_PRIVATE replaces any existing file of that name.
						dataOutputStream = new DataOutputStream(new BufferedOutputStream(openFileOutput(filename, Context.MODE_PRIVATE)));
						cache.write(dataOutputStream);

						cache.state = TaskState.DONE;

					} catch (IOException e) {
						cache.state = TaskState.ERROR;
						throw e;
					} finally {
						// The nested finally closes the stream even when flush throws. An
						// IOException from flush or close reaches the outer catch as ERROR_SAVING,
						// even though cache.state may already be DONE.
						try {
							if (dataOutputStream != null) {
								try {
									dataOutputStream.flush();
								} finally {
									dataOutputStream.close();
								}
							}

						} catch (IOException e) {
							throw(e);
						}
					}

					setStatus(PlaylistStatus.SAVED);
					Intent resultIntent = new Intent();
					resultIntent.setAction(BROADCAST_PLAYLIST_SAVED);
					resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
					resultIntent.putExtra(EXTRA_FILENAME, filename);
					sendBroadcast(resultIntent);

				} catch (IOException e) {
					e.printStackTrace();
					setStatus(PlaylistStatus.ERROR_SAVING);
					broadcastError(filename, null);
				} 
			}
		} else {

			setStatus(PlaylistStatus.ERROR_SAVING);
			broadcastError(filename, null);				
		}

	}
	
	
	/**
	 * commit writes synchronously on the worker thread, so the stored status is in place before
	 * any broadcast that follows it.
	 */
	private void setStatus(PlaylistStatus status) {
		this.status = status;
		
		// Persist the status so other components can read it.
		SharedPreferences prefs = getSharedPreferences(PLAYLIST_MANAGER_PREFS_FILE_NAME, Context.MODE_PRIVATE);
		
		if(prefs != null) {
			SharedPreferences.Editor edit = prefs.edit();
			if(edit != null) {
				edit.putString(PREFERENCE_STATUS, status.name());
				edit.commit();
			}
		}
	}

	private void broadcastError(String filename, String playlistId) {
		Intent resultIntent = new Intent();
		resultIntent.setAction(BROADCAST_ERROR);
		
		resultIntent.addCategory(Intent.CATEGORY_DEFAULT);
		resultIntent.putExtra(EXTRA_STATUS, status.name());
		
		if(filename != null) {
			resultIntent.putExtra(EXTRA_FILENAME, filename);		
		}
		if(playlistId != null) {
			resultIntent.putExtra(EXTRA_PLAYLIST_ID, playlistId);				
		}
		sendBroadcast(resultIntent);
	}
	
	/**
	 * These helpers read the persisted status, so they report the last status written even after
	 * the service is gone; a process killed mid-load leaves LOADING stored.
	 */
	static boolean isExpanding(ContextWrapper context) {
					
		return readStatus(context) == PlaylistStatus.EXPANDING;
	}

	static boolean isLoadingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = Podcast4736_PlaylistManager.readStatus(context);
		return (status == PlaylistStatus.LOADING || status == PlaylistStatus.EXPANDING);
	}
	
	static boolean isSavingOrExpanding(ContextWrapper context) {
		PlaylistStatus status = Podcast4736_PlaylistManager.readStatus(context);
		return (status == PlaylistStatus.SAVING || status == PlaylistStatus.EXPANDING);
	}
	
	@Override
	public void onDestroy() {
		
		// While saving, the cache state is left alone; otherwise a pending or running cache is
		// marked CANCELLED.
		if(status != PlaylistStatus.SAVING) {
			if(cache != null && (cache.state == TaskState.PENDING || cache.state == TaskState.RUNNING)) {
				cache.state = TaskState.CANCELLED;
			}
		}
		
		if(expander != null) {
			// Only an expander that is still pending or running is cancelled.
			if(expander.isPending() || expander.isRunning()) {
				expander.cancel();
			}
		}
		super.onDestroy();
	}
	
}
