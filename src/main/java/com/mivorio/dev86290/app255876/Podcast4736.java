/*
 * Shows one podcast's episode list and drives two bound services from it: the audio player and the
 * audio cache. Buttons, the options menu and per-item context menus all send intents to those
 * services. The playlist is either built at once from bundled data or, when expandable, loaded or
 * expanded asynchronously by the playlist manager service. The manager's answers, like the
 * player's and the cache's, come back through receiver objects registered in onStart and
 * unregistered in onStop. Those receivers and the service connections share this activity's
 * package-visible fields (playlist, audioService, audioCacheService, seekBar) and call its static
 * helpers. Track info goes through dialog 3 (fetching) and dialog 2 (result), and its fields
 * survive recreation through the saved-instance bundle.
 */
package com.mivorio.dev86290.app255876;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockListActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.IOException;

public class Podcast4736 extends SherlockListActivity implements View.OnClickListener {
	
	/**
	 * The same file name is used by load, expand-with-save and save, so all three work on one
	 * stored playlist.
	 */
	private static final String PLAYLIST_FILENAME = "Podcast4736_playlist.json";
	/**
	 * Timeout in milliseconds handed to StreamTitleTask when fetching a live stream's title.
	 */
	private static final long TRACK_INFO_TIMEOUT = 10000;

	/**
	 * Stays -1 until onCreate asks ActionBarHelper for it. It is used for navigation and as the
	 * fallback share title.
	 */
	int activityIndex = -1;
	private PlaybackMode playbackMode = PlaybackMode.STREAM;
	/**
	 * A single Toast is created lazily and reused, so repeated repeat-mode taps replace its text
	 * instead of queueing new toasts.
	 */
	private Toast toast = null;
	/**
	 * Shared with the receivers and replaced when the manager delivers a list. It may be null
	 * until a playlist is built or loaded.
	 */
	Playlist playlist;
	private boolean retainingInstance;
	private Parcelable listState;
	/**
	 * Set by startCacheLoad and cancelled in onStop.
	 */
	CacheLoadTask cacheLoadTask;

	/**
	 * True while the track-info result dialog is on screen. It is saved and restored so the
	 * dialog's contents can be refilled after recreation.
	 */
	boolean showingTrackInfo;
	/**
	 * Scroll offset of the track-info description. It is read from the scroll view when state is
	 * saved and restored from the bundle in onCreate.
	 */
	int trackInfoScrollY;
	/**
	 * Item whose info is being fetched or shown. When it is non-null in saved state, onCreate
	 * treats the restored screen as busy with track info.
	 */
	AudioItem trackInfoItem;
	/**
	 * Running fetch task, kept so that onDestroy can cancel it.
	 */
	Cancellable trackInfoTask;
	String trackInfoTitle;
	String trackInfoAlbum;
	String trackInfoArtist;
	String trackInfoYear;
	String trackInfoShoutcast;
	String trackInfoDescription;
	private View trackInfoView;
	
	/**
	 * Whether the playlist comes through the manager's load and expand path. It decides saving in
	 * onStop and reloading in onRestart.
	 */
	private boolean playlistExpandable;
	private MenuItem refreshMenuItem;
	/**
	 * Set when a spinner was asked for before the refresh menu item existed. onCreateOptionsMenu
	 * replays it once the item is found.
	 */
	private boolean refreshInProgress;
	/**
	 * Whether the refresh item stays in the options menu. It is true only for expandable
	 * playlists.
	 */
	private boolean needRefreshAction;
	
	/**
	 * Player service reference handed in by the connection. It is null while unbound and after
	 * onDestroy.
	 */
	AudioService audioService;
	boolean serviceBound = false;
	/**
	 * True from a bindService call until onStop. Together with serviceBound it keeps
	 * startAudioService and playTrack from binding twice.
	 */
	private boolean serviceBinding = false;
	/**
	 * Added to every list position to get a playlist index, both for context-menu item ids and for
	 * list clicks.
	 */
	private int playlistOffset;

	TextView currentTimeView;
	boolean blinkVisible;
	SeekBar seekBar;
	/**
	 * These flags gate the ringtone, notification and alarm context actions. All three are false,
	 * so those actions are never added or run.
	 */
	private boolean ringtoneEnabled = false;
	private boolean notificationSoundEnabled = false;
	private boolean alarmSoundEnabled = false;
	/**
	 * shareEnabled adds the per-item Share entry. shareActionEnabled decides whether the options
	 * menu keeps its share provider item.
	 */
	private boolean shareEnabled = true;
	private boolean shareActionEnabled = false;
	PlaybackStore playlistListener;
	/**
	 * Request consumed by setupList to restart playback of the current playlist once the player is
	 * known. onCreate resets it to false.
	 */
	boolean pendingPlaylistSync;
	boolean playlistLoaded = false;
	
	AudioCacheService audioCacheService;
	/**
	 * Cache binding flags. They are set in onStart before bindService and cleared in onStop, so
	 * that at most one bind is outstanding.
	 */
	boolean audioCacheBound;
	private boolean audioCacheBinding;
	/**
	 * Gates the download entries of the context menu.
	 */
	private static boolean downloadEnabled = true; 
	
	private static HomeAsUpPolicy homeAsUpPolicy = new HomeAsUpPolicy();
	
	/**
	 * Posts the track-info error and toast runnables back onto the thread that created the
	 * activity.
	 */
	private final Handler handler = new Handler();
	private int lastRotation = -1;
	
	/**
	 * Connection objects are created once per activity, so onStop unbinds the same instances that
	 * onStart bound.
	 */
	private ServiceConnection audioServiceConnection = new AudioServiceConnection(this);
	
	private ServiceConnection audioCacheConnection = new PodcastCacheConnection(this);
	
	private Podcast4736$AudioServiceReceiver audioServiceReceiver;
	private Podcast4736$AudioCacheServiceReceiver audioCacheReceiver;
	private Podcast4736$SetRingtoneReceiver setRingtoneReceiver;
	private Podcast4736$PlaylistManagerReceiver playlistManagerReceiver;
	
	/**
	 * Periodic timer that runs BlinkRunnable while playback is paused. refreshPlayback starts it
	 * and stopPlaybackUpdates stops it.
	 */
	private PeriodicTimer uiUpdater = new PeriodicTimer(new BlinkRunnable(this));
	
	/**
	 * Progress runnable posted on the seek bar while the player is playing.
	 */
	Runnable uiUpdateRunnable = new ProgressUpdateRunnable(this);

	/**
	 * Turns a millisecond position into the display text for the current-time label.
	 */
	static String formatTime(int position) {
		return TimeFormat.formatMillis(position);
	}

	/**
	 * Builds share text in the form "title (artist, album, date) url" inside the listening_to
	 * string. For example, title "Intro", artist "Sam", no album and an unreadable date give
	 * "Intro (Sam) " followed by the item URL.
	 */
	private String describeItem(AudioItem item) {
		String title;
		
		if (item != null) {
			title = item.getTitle();
			if ((title != null) && (title.length() > 0)) {
				String artist = item.getArtist();
				String album = item.getAlbum();
				String year = item.getDate();
				boolean haveArtist = (artist != null) && (artist.length() > 0);
				boolean haveAlbum = (album != null) && (album.length() > 0);
				// A date DateParser cannot read is left out.
				boolean haveYear = (year != null) && (year.length() > 0) && (DateParser.parse(year) != null);
				// Parentheses are added only when at least one part is present. The parts are
				// joined with ", " in the order artist, album, date.
				if (haveArtist || haveAlbum || haveYear) {
					title += " (";
					if (haveArtist) {
						title += artist;
						if (haveAlbum) {
							title += ", " + album;
						}
						if (haveYear) {
							// The date is parsed again here and shown in a short locale-dependent
							// date format.
							title += ", " + DateUtils.formatDateTime(Podcast4736.this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					} else if (haveAlbum) {
						title += album;
						if (haveYear) {
							title += ", " + DateUtils.formatDateTime(Podcast4736.this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
						}
					} else if (haveYear) {
						title += DateUtils.formatDateTime(Podcast4736.this, DateParser.parse(year).getTime(), DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
					}
					title += ")";
				}
				if (title.length() > 0) {
					title += " ";
				}
				title += item.getUrl();
			} else {
				// Without a title, the URL alone is used, and a missing URL leaves the inner text
				// empty.
				String trackString = item.getUrl();
				if ((trackString != null) && (trackString.length() > 0)) {
					title = item.getUrl();
				} else {
					title = "";
				}
			}
		} else {
			title = "";
		}
		
		return getString(R.string.listening_to, title);
	}
	
	/**
	 * Asks SetRingtoneService to use a playlist item as a ringtone, notification or alarm sound.
	 * The result comes back to SetRingtoneReceiver as a broadcast. Each refusal gets its own
	 * toast: external storage not mounted, no playlist, no item at the index, a live stream, or a
	 * ringtone on a device without telephony.
	 */
	private void setRingtone(int index, int ringtoneType) {
		String storageState = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(storageState)) {
			AudioItem item = null;
			if (playlist != null) {
				// An index outside the playlist leaves item null, which ends in the "could not get
				// selected item" toast.
				if (playlist.isValidIndex(index)) {
					item = playlist.getItem(index);
				}
				if (item != null) {
					if (item.getSource().isLiveStream()) {
						Toast.makeText(this, getString(R.string.unable_to_set_live_stream, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
					} else {
						TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
						// PHONE_TYPE_NONE marks a device without telephony. On such a device only
						// TYPE_RINGTONE is refused, and notification and alarm sounds are still
						// allowed.
						boolean wifiOnly = (telephonyManager != null) && (telephonyManager.getPhoneType() == TelephonyManager.PHONE_TYPE_NONE);
						if (!wifiOnly || (wifiOnly && (ringtoneType != RingtoneManager.TYPE_RINGTONE))) {
							Intent intent = new Intent(this, SetRingtoneService.class);
							intent.putExtra("com.mivorio.dev86290.app255876.SetRingtoneService.AUDIO_ITEM", item);
							intent.putExtra("com.mivorio.dev86290.app255876.SetRingtoneService.AUDIO_FOLDER", playlist.getFolder());
							intent.putExtra("com.mivorio.dev86290.app255876.SetRingtoneService.RINGTONE_TYPE", ringtoneType);
							startService(intent);
						} else {
							Toast.makeText(this, R.string.unable_to_set_ringtone_on_wifi, Toast.LENGTH_LONG).show();
						}
					}
				} else {
					Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
				}
			} else {
				Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, getString(R.string.unable_to_set_no_external_storage, getRingtoneTypeName(ringtoneType)), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Asks the manager service to load the stored playlist file, passing maxAgeInMillisecs as its
	 * age limit. onCreate passes one day normally and 0 when a track-info dialog is being
	 * restored. The answer arrives as PLAYLIST_LOADED or PLAYLIST_NOT_LOADED.
	 */
	private void loadPlaylist(long maxAgeInMillisecs) {
		Intent intent = new Intent("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.action.LOAD", null, this, Podcast4736_PlaylistManager.class);
		intent.putExtra("com.mivorio.dev86290.app255876.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
		intent.putExtra("com.mivorio.dev86290.app255876.PlaylistManager.extra.MAX_AGE_MILLISECS", maxAgeInMillisecs);
		startService(intent);
	}
	
	/**
	 * Attaches the current playlist to the list, then restores the saved scroll position and
	 * settles any pending playlist sync.
	 */
	private void setupList(ListView listView) {
		if (listView != null) {
			// The adapter is created on the first call. Later calls point the existing adapter at
			// the new playlist and, when bound, at the cache service.
			if (getListAdapter() == null) {
				setListAdapter(new PlaylistAdapter(this, playlist, audioCacheService));
			} else {
				PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
				if (adapter != null) {
					adapter.setPlaylist(playlist);
					if (audioCacheService != null) {
						adapter.setPlaybackStore(audioCacheService);
					}
				}
			}
			// listIndex and listTop are written by saveListPosition. Without saved values the list
			// scrolls to the top.
			SharedPreferences settings = getPreferences(MODE_PRIVATE);
			if (settings != null) {
				int listIndex = settings.getInt("listIndex", 0);
				int listTop = settings.getInt("listTop", 0);
				getListView().setSelectionFromTop(listIndex, listTop);
			}
			// The pending sync is handled once. The flag is cleared whether or not playback was
			// restarted.
			if (pendingPlaylistSync && (playlist != null) && (audioService != null)) {
				boolean playlistSync = playlist.isSameAs(audioService.getPlaylist());
				// The playlist is restarted from track 0 when the player is in error, or when it
				// is paused on a different playlist. A player already playing is left alone.
				if (audioService.isInError() || (audioService.isPaused() && !playlistSync)) {
					// treat pending playlist sync as play from start with current playlist
					playTrack(0);
				}
				pendingPlaylistSync = false;
			}
		}
	}

	/**
	 * Static entry point so the receivers can rebuild the list.
	 */
	static void refreshList(Podcast4736 podcast, ListView listView) {
		podcast.setupList(listView);
	}

	/**
	 * Applies a repeat mode to the player and the playlist, then stores it under REPEAT_MODE with
	 * a synchronous commit. A null or empty message shows no toast. The menu items pass null, and
	 * the repeat indicator passes text.
	 */
	private void setRepeatMode(RepeatMode repeatMode, String message) {
		if (audioService != null) {
			audioService.setRepeatMode(repeatMode);
		}
		if (playlist != null) {
			playlist.setRepeatMode(repeatMode);
		}
		SharedPreferences mPrefs = getSharedPreferences("com.mivorio.dev86290.app255876.SoundBoardActivity", MODE_PRIVATE);
		if (mPrefs != null) {
			SharedPreferences.Editor editor = mPrefs.edit();
			if (editor != null) {
				editor.putString("REPEAT_MODE", repeatMode.name());
				editor.commit();
			}
		}
		if ((message != null) && (message.length() > 0)) {
			if ((message != null) && (message.length() > 0)) {
				if (toast == null) {
					toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
				}
				if (toast != null) {
					toast.setText(message);
					toast.show();
				}
			}
		}
	}

	// Centralized status text which we can re-display on returning to activity if necessary (screen orientation or language change)
	private String statusText;
	/**
	 * Cached lookup of the title view. playTrack and onStop null it so that the next setTrackTitle
	 * finds the view again.
	 */
	private TextView trackTitleView;
	private ImageView backgroundFrostingView;
	
	/**
	 * The text is stored even when the view is missing, so onSaveInstanceState can save it and
	 * onCreate can show it again.
	 */
	private void setTrackTitle(String statusText) {
		this.statusText = statusText;
		if (trackTitleView == null) {
			trackTitleView = (TextView)findViewById(R.id.track_title);
		}
		if (trackTitleView != null) {
			trackTitleView.setText(statusText);
		}
	}

	// Fixed diagnostics flag consulted by the receivers.
	static boolean isVerboseLogging() {
		return false;
	}

	/**
	 * Checks the disk on every call. The result is true only with a bound cache service, a
	 * non-empty URI and an existing file at the path the service gives for it.
	 */
	static boolean isCachedFilePresent(Podcast4736 podcast, String uri) {
		return (podcast.audioCacheService != null) && (uri != null) && (uri.length() > 0) && new File(podcast.audioCacheService.getPath(uri)).exists();
	}

	/**
	 * Plays a playlist index through the player service. It sets the playlist's current index,
	 * reads the item through the list adapter, and syncs the playlist to the service. Then it
	 * sends the play intent and binds if needed. No intent is sent without a bound player or
	 * without an item.
	 */
	final void playTrack(int index) {
		if (playlist != null) {
			playlist.setCurrentIndex(index);
		}
		AudioItem item = (AudioItem) getListAdapter().getItem(index);
		if (item != null) {
			if (audioService != null) {
				audioService.setPlaylist(playlist);
				audioService.syncState();
				audioService.setUserInitiated(true);
				Intent intent = new Intent(audioService.getPlayAction(), null, Podcast4736.this, audioService.getClass());
				intent.putExtra("com.mivorio.dev86290.app255876.extra.TRACK_INDEX", index);
				if (audioCacheService != null) {
					int position = audioCacheService.getInt(item.getUrl());
					// A stored resume position is sent as SEEK_TO only when it is 0 or more.
					// Otherwise the extra is left out.
					if (position >= 0) {
						intent.putExtra("com.mivorio.dev86290.app255876.extra.SEEK_TO", position);
					}
				}
				startService(intent);
				// Dropping the cached view makes the next status update look up the title view
				// again.
				trackTitleView = null;
				// The play intent itself is used to bind when no binding exists yet. The
				// connection later fills in audioService.
				if (!serviceBound) {
					serviceBinding = true;
					bindService(intent, audioServiceConnection, BIND_AUTO_CREATE);
				}
			}
		}
	}

	/**
	 * Hands newPlaylist to the player while keeping the player's place. If the player's list
	 * neither matches the activity's playlist nor is the same as newPlaylist, the method returns
	 * and the player keeps its own list. A player with no list simply receives the new one.
	 */
	static void syncPlayerPlaylist(Podcast4736 podcast, Playlist newPlaylist) {
		if ((podcast.audioService != null) && (newPlaylist != null)) {
			Playlist playerCurrentPlaylist = podcast.audioService.getPlaylist();
			if (playerCurrentPlaylist != null) {
				Playlist.isForceResync();
				if (!playerCurrentPlaylist.matches(podcast.playlist)) {
					if (!playerCurrentPlaylist.isSameAs(newPlaylist)) {
						return;
					}
					int index = playerCurrentPlaylist.getCurrentIndex();
					// The player's index is kept only if it still points at the item the player is
					// playing. For example, if the player is on index 3 but that item is now at 5,
					// indexOf finds 5 and the playlist is set to index 5.
					if ((index == -1) || !AudioItem.isSame(playerCurrentPlaylist.getItem(index), podcast.audioService.getCurrentItem())) {
						// Try to find playlist item that player is playing (if any)
						AudioItem item = podcast.audioService.getCurrentItem();
						if (item != null) {
							index = newPlaylist.indexOf(item);
							if (index == -1) {
								// Since audio item didn't match, try checking URI, which could catch a live stream (channel) that has changed song metadata
								index = newPlaylist.indexOfUri(item.getUrl());
							}
						} else {
							index = -1;
						}
					}
					// An index that is still -1 or out of range leaves newPlaylist's own current
					// index unchanged.
					if (newPlaylist.isValidIndex(index)) {
						newPlaylist.setCurrentIndex(index);
					}
				}
				// The player's state is copied whenever the player had a list, including when the
				// lists matched.
				newPlaylist.setState(podcast.audioService.getState());
			}
			podcast.audioService.setPlaylist(newPlaylist);
			podcast.audioService.syncState();
		}
	}

	// Fixed flag consulted when the now playing text changes.
	static boolean isNowPlayingLookupEnabled() {
		return false;
	}
	
	/**
	 * Maps the three RingtoneManager types to their labels. Any other value throws
	 * IllegalArgumentException.
	 */
	private String getRingtoneTypeName(int ringtoneType) {
		String title;
		
		switch (ringtoneType) {
		case RingtoneManager.TYPE_RINGTONE: title = getString(R.string.ringtone);
			break;
		case RingtoneManager.TYPE_NOTIFICATION: title = getString(R.string.notification_sound);
			break;
		case RingtoneManager.TYPE_ALARM: title = getString(R.string.alarm_sound);
			break;
		default: throw new IllegalArgumentException("Invalid type: " + ringtoneType);
		}
		return title;
	}

	// Fixed flag consulted by the receivers.
	static boolean isAutoplayEnabled() {
		return true;
	}

	static AudioItem clearTrackInfoItem(Podcast4736 podcast) {
		podcast.trackInfoItem = null;
		return null;
	}

	/**
	 * OFF is used for every playlist delivered by the manager, and by the repeat indicator when
	 * there is no playlist.
	 */
	static RepeatMode defaultRepeatMode() {
		return RepeatMode.OFF;
	}

	static int resetTrackInfoScroll(Podcast4736 podcast) {
		podcast.trackInfoScrollY = 0;
		return 0;
	}

	// Fixed flag consulted after a playlist has been loaded.
	static boolean shouldExpandAfterLoad() {
		return false;
	}

	static Cancellable clearTrackInfoTask(Podcast4736 podcast) {
		podcast.trackInfoTask = null;
		return null;
	}
	
	/**
	 * Rebuilds the playlist from the bundled path and registers it with the manager as its current
	 * playlist. It then asks the manager to expand it from the track resource arrays and to save
	 * the result to PLAYLIST_FILENAME, and shows the spinner. The answer arrives as
	 * PLAYLIST_EXPANDED or as ERROR with ERROR_EXPANDING.
	 */
	final void expandPlaylist() {
		Intent intent = new Intent("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.action.EXPAND", null, getApplicationContext(), Podcast4736_PlaylistManager.class);
		Playlist result = new PlaylistBuilder(this)
		.setPath("Podcast4736/podcast_playlist_255876_86290_4736").setOrigin(PlaylistOrigin.MANUAL).setShuffleMode(getShuffleMode()).setRepeatMode(RepeatMode.OFF).setEpisodeActivity("com.mivorio.dev86290.app255876.Podcast4736_Episode").build();
		
		if (result != null) {
			Podcast4736_PlaylistManager.setCurrentPlaylist(result);
			intent.putExtra("com.mivorio.dev86290.app255876.PlaylistManager.extra.FILES_RES_ID", R.array.Podcast4736_track_files);
			intent.putExtra("com.mivorio.dev86290.app255876.PlaylistManager.extra.TITLES_RES_ID", R.array.Podcast4736_track_titles);
			intent.putExtra("com.mivorio.dev86290.app255876.PlaylistManager.extra.DESCRIPTIONS_RES_ID", R.array.Podcast4736_track_descriptions);
			intent.putExtra("com.mivorio.dev86290.app255876.PlaylistManager.extra.TRACK_TYPES_RES_ID", R.array.Podcast4736_track_types);
			intent.putExtra("com.mivorio.dev86290.app255876.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
			intent.putExtra("com.mivorio.dev86290.app255876.PlaylistManager.extra.SAVE_AFTER_EXPANDING", true);
			startService(intent);
			showRefreshProgress();
		} else {
			Toast.makeText(this, R.string.unable_to_expand_playlist, Toast.LENGTH_LONG).show();
			setupList(getListView());
		}
	}
	
	final ShuffleMode getShuffleMode() {
		ShuffleMode mode = ShuffleMode.SEQUENTIAL;
		
		if (mode == null) {
			if (playlist != null) {
				mode = playlist.getShuffleMode();
			} else if (audioService != null) {
				mode = audioService.getShuffleMode();
			} else {
				mode = ShuffleMode.SEQUENTIAL;
			}
		}
		return mode;
	}
	
	/**
	 * Stores the first visible row and its top's pixel offset, so setupList can restore the exact
	 * scroll. For example, row 4 scrolled up 30 pixels is saved as listIndex 4 and listTop -30.
	 * The playlist's state and current track are saved as well.
	 */
	private void saveListPosition() {
		int listIndex = getListView().getFirstVisiblePosition();
		View v = getListView().getChildAt(0);
		int listTop = (v == null) ? 0 : v.getTop();
		SharedPreferences settings = getPreferences(MODE_PRIVATE);
		if (settings != null) {
			SharedPreferences.Editor editor = settings.edit();
			if (editor != null) {
				editor.putInt("listIndex", listIndex);
				editor.putInt("listTop", listTop);
				
				if (playlist != null) {
					editor.putString("playerState", playlist.getState().name());
					editor.putInt("currentTrack", playlist.getCurrentIndex());
				}
				
				editor.commit();
			}
		}
	}

	/**
	 * The time label is looked up lazily and kept until the view is gone.
	 */
	static void setCurrentTimeText(Podcast4736 podcast, String currentTime) {
		if (podcast.currentTimeView == null) {
			podcast.currentTimeView = (TextView) podcast.findViewById(R.id.time_current);
		}
		if (podcast.currentTimeView != null) {
			podcast.currentTimeView.setText(currentTime);
		}
	}

	static void showStatus(Podcast4736 podcast, String text) {
		podcast.setTrackTitle(text);
	}

	/**
	 * Follows the player: the status line says what it does, and the current time moves while
	 * it plays and blinks while it is paused.
	 */
	final void refreshPlayback() {
		// Both update loops are stopped first, so each call leaves at most one of them running.
		stopPlaybackUpdates();
		if (audioService == null) {
			return;
		}
		PlaybackState state = audioService.getState();
		String title = audioService.getCurrentItem().getTitle();
		if (state == PlaybackState.Preparing) {
			setTrackTitle(getString(R.string.buffering));
		} else if (state == PlaybackState.Stopped) {
			setTrackTitle(getString(R.string.no_track));
		} else {
			setTrackTitle(getString(R.string.listening_to, title));
		}
		// While playing, the seek bar's range is set to the track duration before the progress
		// runnable starts moving it.
		if ((state == PlaybackState.Playing) && (seekBar != null)) {
			seekBar.setMax(audioService.getDuration());
			seekBar.post(uiUpdateRunnable);
		} else if (state == PlaybackState.Paused) {
			// running is set before the first post of the paused-state timer.
			uiUpdater.running = true;
			uiUpdater.handler.postDelayed(uiUpdater.task, uiUpdater.delay);
		}
	}

	/**
	 * Cancels the progress runnable and the paused-state timer, and always leaves the time label
	 * visible.
	 */
	private void stopPlaybackUpdates() {
		if (seekBar != null) {
			seekBar.removeCallbacks(uiUpdateRunnable);
		}
		uiUpdater.handler.removeCallbacks(uiUpdater.task);
		uiUpdater.running = false;
		if (currentTimeView != null) {
			currentTimeView.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * True only when the player is bound, a playlist exists and the player holds that same
	 * playlist. The receivers and the prev and next buttons depend on it.
	 */
	final boolean isPlaylistActive() {
		return ((audioService != null) && (playlist != null) && playlist.isSameAs(audioService.getPlaylist()));
	}
	
	/**
	 * Share text comes from the first of these that applies. For an active stream, it is the
	 * now-playing text (unless it equals no_track) followed by the item URL. Otherwise it is
	 * describeItem of the playlist's current item. If the text is still empty, the activity title
	 * is used.
	 */
	private Intent buildShareIntent() {
		String title = "";
		if ((audioService != null) && audioService.isStreamActive()) {
			String streamTitle = audioService.getNowPlayingText();
			if ((streamTitle != null) && (streamTitle.length() > 0) && !streamTitle.equals(getString(R.string.no_track))) {
				title = getString(R.string.listening_to, streamTitle);
			}
			AudioItem item = audioService.getCurrentItem();
			if (item != null) {
				if (title.length() > 0) {
					title += " ";
				}
				title += item.getUrl();
			}
		} else if ((playlist != null) && (playlist.getCurrentIndex() != -1)) {
			title = describeItem(playlist.getCurrentItem());
		}
		if (title.length() == 0) {
			title = getString(R.string.listening_to, ActionBarHelper.getActivityTitle(this, activityIndex));
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, title);
		return intent;
	}
	
    /**
     * If the refresh item exists, its action view becomes an indeterminate progress bar. Otherwise
     * refreshInProgress records the request for onCreateOptionsMenu to replay.
     */
    private void showRefreshProgress() {
        if (refreshMenuItem != null) {
            refreshMenuItem.setActionView(R.layout.actionbar_indeterminate_progress);
            refreshInProgress = false;
        } else {
        	refreshInProgress = true;
        }
    }
    
    /**
     * Clears the spinner and any pending spinner request.
     */
    final void hideRefreshProgress() {
        if (refreshMenuItem != null) {
        	refreshMenuItem.setActionView(null);
        }
        refreshInProgress = false;
    }

	/**
	 * Each call starts a new CacheLoadTask. onStop cancels whichever task the field holds then.
	 */
	static void startCacheLoad(Podcast4736 podcast) {
		podcast.cacheLoadTask = new CacheLoadTask(podcast);
		if (podcast.cacheLoadTask != null) {
			podcast.cacheLoadTask.execute();
		}
	}

    /**
     * Registers the current playlist with the manager, then asks it to write that playlist to
     * PLAYLIST_FILENAME.
     */
    final void savePlaylist() {
        Intent intent = new Intent("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.action.SAVE", null, this, Podcast4736_PlaylistManager.class);
        intent.putExtra("com.mivorio.dev86290.app255876.PlaylistManager.extra.FILENAME", PLAYLIST_FILENAME);
        Podcast4736_PlaylistManager.setCurrentPlaylist(playlist);
        startService(intent);
    }
    
    /**
     * Only binds, with BIND_AUTO_CREATE. serviceBinding is set before bindService so calls from
     * onStart and the cache receiver cannot bind twice. onStop clears both flags.
     */
    final void startAudioService() {
		if (!serviceBound && !serviceBinding) {
			serviceBinding = true;
			Intent intent = new Intent("com.mivorio.dev86290.app255876.audio.action.START", null, Podcast4736.this, AudioService.class);
			intent.putExtra("com.mivorio.dev86290.app255876.extra.PLAYER_TYPE", 2);
			bindService(intent, audioServiceConnection, Context.BIND_AUTO_CREATE);
		}
    }

	static void playFirstTrack(Podcast4736 podcast) {
		podcast.playTrack(0);
	}

	static boolean clearPendingPlaylistSync(Podcast4736 podcast) {
		podcast.pendingPlaylistSync = false;
		return false;
	}

	static PlaybackStore clearPlaylistListener(Podcast4736 podcast) {
		podcast.audioCacheService = null;
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);
		super.onBackPressed();
	}

	/**
	 * Play hands the playlist to the player and starts it at the playlist's current index, or at 0
	 * without a playlist. Pause and stop go straight to the player.
	 */
	@Override
	public void onClick(View view) {
		if (view != null) {
			int id = view.getId();
			if (id == R.id.play) {
				if (audioService != null) {
					audioService.setPlaylist(playlist);
					audioService.syncState();
					Intent intent = new Intent(audioService.getPlayAction(), null, this, audioService.getClass());
					intent.putExtra("com.mivorio.dev86290.app255876.extra.TRACK_INDEX", (playlist != null) ? playlist.getCurrentIndex() : 0);
					intent.putExtra("com.mivorio.dev86290.app255876.extra.PLAYER_TYPE", 2);
					startService(intent);
					AnalyticsHelper.sendEvent("Podcast", "Play", "Podcast4736");
				}
			} else if (id == R.id.pause) {
				if (audioService != null) {
					startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.stop) {
				if (audioService != null) {
					startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
				}
			} else if (id == R.id.prev) {
				// When the player follows this playlist, it moves to the previous track itself.
				// Otherwise only the playlist's current index moves, and the list is redrawn to
				// show it.
				if (isPlaylistActive()) {
					startService(new Intent(audioService.getPreviousAction(), null, this, audioService.getClass()));
				} else {
					if (playlist != null) {
						playlist.previous();
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.next) {
				if (isPlaylistActive()) {
					startService(new Intent(audioService.getNextAction(), null, this, audioService.getClass()));
				} else {
					if (playlist != null) {
						playlist.next(TrackAdvance.MANUAL);
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
				}
			} else if (id == R.id.indicator_shuffle_box) {
				ShuffleMode shuffleMode;
				if (getShuffleMode() == ShuffleMode.SEQUENTIAL) {
					shuffleMode = ShuffleMode.SHUFFLE;
					getString(R.string.audio_shuffle_is_on);
				} else {
					shuffleMode = ShuffleMode.SEQUENTIAL;
					getString(R.string.audio_shuffle_is_off);
				}
			} else if (id == R.id.indicator_repeat_box) {
				// Each tap moves repeat one step in the cycle OFF, ONE_TRACK, ALL_TRACKS, OFF, and
				// shows a toast.
				RepeatMode repeatMode = playlist != null ? playlist.getRepeatMode() : defaultRepeatMode();
				switch (repeatMode) {
				case OFF:
					setRepeatMode(RepeatMode.ONE_TRACK, getString(R.string.repeating_current_song));
					break;
				case ONE_TRACK:
					setRepeatMode(RepeatMode.ALL_TRACKS, getString(R.string.repeating_all_songs));
					break;
				case ALL_TRACKS:
					setRepeatMode(RepeatMode.OFF, getString(R.string.repeat_is_off));
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * The item id holds the list position set in onCreateContextMenu, and the group id selects the
	 * action. Every known group counts as handled, even when its conditions skip the work. Unknown
	 * groups, and id -1, go to the superclass.
	 */
	@Override
	public boolean onContextItemSelected(android.view.MenuItem item) {
		boolean handled;
		int index = item.getItemId();
		if (index != -1) {
			// List position plus offset gives the playlist index.
			index += playlistOffset;
			switch (item.getGroupId()) {
			case 1:
				if (ringtoneEnabled) {
					setRingtone(index, RingtoneManager.TYPE_RINGTONE);
				}
				break;
			case 2:
				if (notificationSoundEnabled) {
					setRingtone(index, RingtoneManager.TYPE_NOTIFICATION);
				}
				break;
			case 3:
				if (alarmSoundEnabled) {
					setRingtone(index, RingtoneManager.TYPE_ALARM);
				}
				break;
			case 4:
				if (shareEnabled) {
					Intent shareIntent = null;
					if (playlist != null) {
						AudioItem audioItem = playlist.getItem(index);
						if (audioItem != null) {
							String title = describeItem(audioItem);
							if (title.length() == 0) {
								title = getString(R.string.listening_to, ActionBarHelper.getActivityTitle(this, activityIndex));
							}
							shareIntent = new Intent(Intent.ACTION_SEND);
							shareIntent.setType("text/plain");
							shareIntent.putExtra(Intent.EXTRA_TEXT, title);
						} else {
							Toast.makeText(this, R.string.error_could_not_get_selected_item, Toast.LENGTH_LONG).show();
						}
					} else {
						Toast.makeText(this, R.string.error_no_playlist, Toast.LENGTH_LONG).show();
					}
					if (shareIntent != null) {
						startActivity(shareIntent);
					}
				}
				break;
			case 6:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						audioItem.getSource().isLiveStream();
						trackInfoItem = audioItem;
						// Dialog 3 is the progress dialog. Its onPrepareDialog starts the fetch
						// for trackInfoItem.
						showDialog(3);
					}
				}
				break;
			case 11:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if ((audioItem != null) && audioItem.isRemote() && !audioItem.getSource().isLiveStream()) {
						if (audioCacheService != null) {
							// Only remote files that are not live streams are downloaded. Without
							// a bound cache service, the request goes as a DOWNLOAD intent with
							// AUTOPLAY true, which the cache receiver later uses to start
							// playback.
							audioCacheService.downloadFile(audioItem.getUrl(), false, true);
						} else {
							Intent downloadIntent = new Intent("com.mivorio.dev86290.app255876.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", audioItem.getUrl());
							downloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", true);
							startService(downloadIntent);
						}
						AnalyticsHelper.sendEvent("Podcast", "Play", "Podcast4736");
					}
				}
				break;
			case 12:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if ((audioItem != null) && audioItem.isRemote() && !audioItem.getSource().isLiveStream()) {
						if (audioCacheService != null) {
							// Same as the previous case, but the intent fallback sends AUTOPLAY
							// false, so the file is only stored.
							audioCacheService.downloadFile(audioItem.getUrl(), false, false);
						} else {
							Intent downloadIntent = new Intent("com.mivorio.dev86290.app255876.AudioCache.action.DOWNLOAD", null, getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", audioItem.getUrl());
							downloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", false);
							startService(downloadIntent);
						}
					}
				}
				break;
			case 13:
				if ((playlist != null) && (audioCacheService != null)) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						audioCacheService.cancelDownload(audioItem.getUrl());
					}
				}
				break;
			case 14:
				playTrack(index);
				AnalyticsHelper.sendEvent("Podcast", "Play", "Podcast4736");
				break;
			case 15:
				playTrack(index);
				AnalyticsHelper.sendEvent("Podcast", "Play", "Podcast4736");
				break;
			case 16:
				if ((audioService != null) && (playlist != null)) {
					boolean playlistSync = playlist.isSameAs(audioService.getPlaylist());
					// Pause and stop act only when the chosen row is the current item of the
					// playlist the player holds.
					boolean currentItemSynced = playlistSync && playlist.isCurrentIndex(index);
					if (currentItemSynced) {
						audioService.syncState();
						audioService.setUserInitiated(true);
						startService(new Intent(audioService.getPauseAction(), null, this, audioService.getClass()));
					}
				}
				break;
			case 17:
				if ((audioService != null) && (playlist != null)) {
					boolean playlistSync = playlist.isSameAs(audioService.getPlaylist());
					boolean currentItemSynced = playlistSync && playlist.isCurrentIndex(index);
					if (currentItemSynced) {
						audioService.syncState();
						audioService.setUserInitiated(true);
						startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
					}
				}
				break;
			case 18:
				if ((audioService != null) && (playlist != null)) {
					boolean rewound;
					boolean playlistSync = playlist.isSameAs(audioService.getPlaylist());
					boolean currentItemSynced = playlistSync && playlist.isCurrentIndex(index);
					if (currentItemSynced) {
						audioService.syncState();
						audioService.setUserInitiated(true);
						// A row that is currently playing is seeked to 0. Either way its stored
						// resume position becomes 0, so the next playTrack sends SEEK_TO 0.
						audioService.seekTo(0);
						if (audioCacheService != null) {
							audioCacheService.putInt(playlist.getUri(index), 0);
						}
						rewound = true;
					} else if (audioCacheService != null) {
						audioCacheService.putInt(playlist.getUri(index), 0);
						rewound = true;
					} else {
						// Without the player's current item and without a cache service there is
						// nothing to reset, and the list is not redrawn.
						rewound = false;
					}
					if (rewound) {
						BaseAdapter adapter = (BaseAdapter) getListAdapter();
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
					}
				}
				break;
			case 19:
				if (playlist != null) {
					AudioItem audioItem = playlist.getItem(index);
					if (audioItem != null) {
						if (audioCacheService != null) {
							audioCacheService.deleteCachedFile(audioItem.getUrl());
						} else {
							Intent downloadIntent = new Intent("com.mivorio.dev86290.app255876.AudioCache.action.DELETE", null, getApplicationContext(), AudioCacheService.class);
							downloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", audioItem.getUrl());
							startService(downloadIntent);
						}
					}
				}
				break;
			default:
				return super.onContextItemSelected(item);
			}
			handled = true;
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.audio_list);
		
		AnalyticsHelper.initialize(this);
		
	    // The activity index is looked up only once per instance.
	    if (activityIndex == -1) {
	    	activityIndex = ActionBarHelper.getActivityIndex(this);
	    }
	    ActionBar actionBar = getSupportActionBar();
	    if (actionBar != null ) {
	    	ActionBarHelper.configure(actionBar, false, homeAsUpPolicy.shouldUseHomeAsUp(this, "list"));
	    	ActionBarHelper.applyNavigation(this, actionBar, activityIndex);
	    }

		final ListView lv = getListView();
		registerForContextMenu(lv);

		View backgroundFrostingParentView = findViewById(R.id.background_frosting);
		if (backgroundFrostingParentView != null) {
			backgroundFrostingParentView.setBackgroundColor(0x7f333333);
		}

		boolean needResumePlayback;
		if (savedInstanceState != null) {
			boolean showing = showingTrackInfo = savedInstanceState.getBoolean("ShowingTrackInfo");
			trackInfoItem = savedInstanceState.getParcelable("GettingTrackInfo");
			// needResumePlayback is true when track info was being fetched or shown. It makes the
			// playlist load below use a zero age limit.
			needResumePlayback = (trackInfoItem != null) || showing;
			trackInfoTitle = savedInstanceState.getString("TrackInfoTitle");
			trackInfoAlbum = savedInstanceState.getString("TrackInfoAlbum");
			trackInfoArtist = savedInstanceState.getString("TrackInfoArtist");
			trackInfoYear = savedInstanceState.getString("TrackInfoYear");
			trackInfoShoutcast = savedInstanceState.getString("TrackInfoShoutcast");
			trackInfoDescription = savedInstanceState.getString("TrackInfoDescription");
			trackInfoScrollY = savedInstanceState.getInt("TrackInfoScrollY", 0);
			statusText = savedInstanceState.getString("StatusText");
			if (statusText != null) {
				setTrackTitle(statusText);
			}
			// A spinner that was pending or shown before recreation is shown again once the menu
			// is built.
			refreshInProgress = savedInstanceState.getBoolean("StartProgressWhenActionReady");
			
			needRefreshAction = savedInstanceState.getBoolean("NeedRefreshAction");
			playlistExpandable = savedInstanceState.getBoolean("PlaylistIsExpandable");
		} else {
			needResumePlayback = false;
		}
		
		pendingPlaylistSync = false;
		
		// When the manager is idle, an expandable playlist is loaded asynchronously and the list
		// is set up from the broadcast. A fixed playlist is built and shown at once. When the
		// manager is already busy, no new request is made, and its pending broadcast fills the
		// list.
		if (!Podcast4736_PlaylistManager.isLoadingOrExpanding(this)) {
			playlistExpandable = Playlist.isExpandable(this);
			if (playlistExpandable) {
				needRefreshAction = true;
				loadPlaylist((!showingTrackInfo && !needResumePlayback) ? DateUtils.DAY_IN_MILLIS : 0L);
			} else {
				playlist = new PlaylistBuilder(this).setPath("Podcast4736/podcast_playlist_255876_86290_4736").withActivity(this).setOrigin(PlaylistOrigin.MANUAL).setShuffleMode(getShuffleMode()).setRepeatMode(RepeatMode.OFF).setEpisodeActivity("com.mivorio.dev86290.app255876.Podcast4736_Episode").build();
				setupList(lv);
			}
		} else {
			if (savedInstanceState == null) {
				// On a fresh start both flags are taken from Playlist.isExpandable. After
				// recreation the restored values are kept.
				needRefreshAction = playlistExpandable = Playlist.isExpandable(this);
			}
			if (Podcast4736_PlaylistManager.isExpanding(this)) {
				showRefreshProgress();
			}
		}
		// The volume keys adjust the music stream on this screen.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		
		LinearLayout contentLayout = (LinearLayout) findViewById(R.id.contentLayout);
		ActivityHooks.attach(this, contentLayout, AdConfig.NONE, false);
		
		StartupTasks.run(this);
		
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = windowManager.getDefaultDisplay();
		if (defaultDisplay != null) {
			// The display rotation at creation is kept in lastRotation.
			lastRotation = defaultDisplay.getRotation();
		}
	}
	
	/**
	 * Builds the per-item menu. Each entry's id is the raw list position and its group is the
	 * action number read by onContextItemSelected. With a bound cache service, remote items that
	 * are not live and not ready in the cache get download, cancel and stream entries chosen by
	 * DownloadStatus. All other items get play, pause, stop and delete entries chosen by the
	 * playlist state. Share is added whenever shareEnabled is true.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		int index = playlistOffset + info.position;
		if ((playlist != null) && playlist.isValidIndex(index)) {
			AudioItem item = playlist.getItem(index);
			if (item != null) {
				menu.setHeaderTitle(item.getTitle());
			} else {
				menu.setHeaderTitle(R.string.audio_context_menu_title);
			}
			if (audioCacheService != null) {
				if ((item != null) && item.isRemote() && !item.isLiveStream() && !audioCacheService.isReady(item.getUrl())) {
					if (downloadEnabled) {
						String itemUri = item.getUrl();
						DownloadStatus status = (audioCacheService != null) ? audioCacheService.getState(itemUri) : null;
						// Download entries appear for any status other than QUEUED, DOWNLOADING,
						// DOWNLOADED or PLAYING, including no status. "Download and play" is also
						// hidden while the item is STREAMING.
						boolean downloadAndPlay = (audioCacheService != null) && (status != DownloadStatus.QUEUED) && (status != DownloadStatus.DOWNLOADING) && (status != DownloadStatus.DOWNLOADED) && (status != DownloadStatus.PLAYING);
						if (downloadAndPlay) {
							if (audioCacheService.getState(item.getUrl()) != DownloadStatus.STREAMING) {
								menu.add(11, info.position, 0, R.string.audio_context_menu_download_and_play);
							}
							menu.add(12, info.position, 0, R.string.audio_context_menu_download);
						}
					}
					String itemUri = item.getUrl();
					boolean cancelPossible = (audioCacheService != null) && (audioCacheService.getState(itemUri) == DownloadStatus.DOWNLOADING);
					if (cancelPossible) {
						menu.add(13, info.position, 0, R.string.audio_context_menu_cancel_download);
					}
					String streamUri = item.getUrl();
					DownloadStatus status = (audioCacheService != null) ? audioCacheService.getState(streamUri) : null;
					// Stream is offered unless the item is already STREAMING, DOWNLOADING,
					// DOWNLOADED or PLAYING.
					boolean streamPossible = (audioCacheService != null) && (status != DownloadStatus.STREAMING) && (status != DownloadStatus.DOWNLOADING) && (status != DownloadStatus.DOWNLOADED) && (status != DownloadStatus.PLAYING);
					if (streamPossible) {
						menu.add(14, info.position, 0, R.string.audio_context_menu_stream);
					}
					// Is playlist synced and current item of playlist?
					boolean playlistSync = ((audioService != null) && playlist.isSameAs(audioService.getPlaylist()));
					boolean currentItemSynced = playlistSync && playlist.isCurrentIndex(index);
					boolean pausePossible = currentItemSynced && audioService.isPlaying();
					if (pausePossible) {
						menu.add(16, info.position, 0, R.string.audio_context_menu_pause);
					}
					// Stop needs this row to be the player's current item, in playing or paused
					// state. Rewind also needs a position above 0.
					boolean stopPossible = currentItemSynced && (audioService.isPlaying() || audioService.isPaused());
					if (stopPossible) {
						menu.add(17, info.position, 0, R.string.audio_context_menu_stop);
						boolean rewindPossible = (audioService != null) && (audioService.getPosition() > 0);
						if (rewindPossible) {
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
						}
					} else if (audioCacheService.getInt(item.getUrl()) > 0) {
						menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
					}
				} else {
					boolean playlistSync = ((audioService != null) && playlist.isSameAs(audioService.getPlaylist()));
					boolean currentItemSynced = playlistSync && playlist.isCurrentIndex(index);
					PlaybackState playlistSyncState = playlist.getState();
					// Play is offered unless this row is the player's current item and the
					// playlist state is Playing.
					if (!currentItemSynced || (playlistSyncState != PlaybackState.Playing)) {
						menu.add(15, info.position, 0, R.string.audio_context_menu_play);
					}
					if (currentItemSynced) {
						boolean pausePossible = (playlistSyncState == PlaybackState.Playing) || (playlistSyncState == PlaybackState.Preparing);
						if (pausePossible) {
							menu.add(16, info.position, 0, R.string.audio_context_menu_pause);
						}
						if (playlistSyncState != PlaybackState.Stopped) {
							menu.add(17, info.position, 0, R.string.audio_context_menu_stop);
						}
						boolean rewindPossible = (audioService != null) && (audioService.getPosition() > 0);
						if (rewindPossible) {
							menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
						}
					} else if (audioCacheService.getInt(item.getUrl()) > 0) {
						menu.add(18, info.position, 0, R.string.audio_context_menu_rewind);
					}
					// Delete appears only for items the cache service reports as ready.
					if ((item != null) && (audioCacheService.isReady(item.getUrl()))) {
						menu.add(19, info.position, 0, R.string.audio_context_menu_delete);
					}
				}
			}
			if (shareEnabled) {
				menu.add(4, info.position, 0, R.string.audio_context_menu_share);
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog 0 is the about box, dialog 3 shows progress while track info is fetched, and
		// dialog 2 shows the result.
		Dialog dialog;
		
		switch (id) {
		case 0:
			dialog = AboutDialogHelper.createAboutDialog(this);
			break;
		case 3:
			ProgressDialog progressDialog = new ProgressDialog(this);
			dialog = progressDialog;
			progressDialog.setMessage(getString(R.string.getting_track_info));
			progressDialog.setIndeterminate(true);
			progressDialog.setOnCancelListener(new LoadCancelListener(this));
			break;
		case 2:
			LayoutInflater factory = LayoutInflater.from(this);
			// The inflated view is kept so that onPrepareDialog can fill it and
			// onSaveInstanceState can read its scroll offset.
			trackInfoView = factory.inflate(R.layout.audio_track_info, null);
			dialog = new AlertDialog.Builder(this)
			.setTitle(R.string.track_info_dialog_title)
			.setView(trackInfoView)
			.setPositiveButton(android.R.string.ok, new TrackInfoDismissListener(this))
			.setOnCancelListener(new TrackInfoCancelListener(this))
			.create();
			break;
		default:
			dialog = super.onCreateDialog(id);
			break;
		}
		return dialog;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.podcast_list_options_menu, menu);
		// The share provider gets its intent only when the menu is built. With shareActionEnabled
		// false, the item is removed.
		if (shareActionEnabled) {
			MenuItem shareMenuItem = menu.findItem(R.id.share);
			if (shareMenuItem != null) {
				ShareActionProvider shareActionProvider = (ShareActionProvider) shareMenuItem.getActionProvider();
				if (shareActionProvider != null) {
					shareActionProvider.setShareHistoryFileName("share_history.xml");
					shareActionProvider.setShareIntent(buildShareIntent());
				}
			}
		} else {
			menu.removeItem(R.id.share);
		}
		ActionBarHelper.inflateMenu(inflater, menu);
		// The refresh item is kept only for expandable playlists. Its reference lets
		// showRefreshProgress and hideRefreshProgress swap in the spinner.
		if (needRefreshAction) {
			refreshMenuItem = menu.findItem(R.id.refresh);
			if (refreshInProgress) {
				showRefreshProgress();
			}
		} else {
			refreshMenuItem = null;
			menu.removeItem(R.id.refresh);
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	/**
	 * Cancels any running track-info fetch and drops the service, item and background image
	 * references this instance holds.
	 */
	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);
		super.onDestroy();
		AudioService audioService = this.audioService;
		if (trackInfoTask != null) {
			trackInfoTask.cancel(true);
			trackInfoTask = null;
		}
		trackInfoItem = null;
		this.audioService = null;
		
		if (backgroundFrostingView != null) {
			backgroundFrostingView.setImageDrawable(null);
			backgroundFrostingView.setBackgroundDrawable(null);
			backgroundFrostingView = null;
		}
	}
	
	/**
	 * Opens the episode screen at the clicked playlist index. The playlist reaches it through the
	 * manager's static current playlist, and the start is deferred through
	 * ActivityHooks.runAfterAd. Negative indices open nothing.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		int trackIndex = playlistOffset + position;
		if (trackIndex >= 0) {
			Intent intent = new Intent(Podcast4736.this, Podcast4736_Episode.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("TRACK_INDEX", trackIndex);
			Podcast4736_PlaylistManager.setCurrentPlaylist(playlist);
			ActivityHooks.runAfterAd(this, new StartActivityRunnable(this, intent));
		}
		super.onListItemClick(l, v, position, id);
	}
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
        case R.id.stop:
            if (audioService != null) {
            	startService(new Intent(audioService.getStopAction(), null, this, audioService.getClass()));
            }
            handled = true;
            break;
        case R.id.preferences:
			startActivity(new Intent(this, PodcastPreferences.class));
            handled = true;
            break;
        case R.id.refresh:
        	// The scroll position is saved first, so the list rebuilt after expansion returns to
        	// the same place.
        	saveListPosition();
        	expandPlaylist();
        	AnalyticsHelper.sendEvent("Podcast", "Refresh", "Podcast4736");
        	AnalyticsHelper.sendLocalEvent("Podcast", "Refresh", null);
        	handled = true;
        	break;
        case R.id.share:
        	startActivity(buildShareIntent());
        	handled = true;
        	break;
        case R.id.shuffle_mode_on: {
        	ShuffleMode shuffleMode = ShuffleMode.SHUFFLE;
            handled = false;
            break;
        }
        case R.id.shuffle_mode_off: {
        	ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
            handled = false;
            break;
        }
        // The repeat items are handled only when there is a playlist. Otherwise they fall through
        // to ActionBarHelper and the superclass.
        case R.id.repeat_mode_off:
    		if (playlist != null) {
    			setRepeatMode(RepeatMode.OFF, null);
    			handled = true;
    			break;
    		}
    		handled = false;
            break;
        case R.id.repeat_mode_single:
    		if (playlist != null) {
    			setRepeatMode(RepeatMode.ONE_TRACK, null);
    			handled = true;
    			break;
    		}
    		handled = false;
            break;
        case R.id.repeat_mode_all:
    		if (playlist != null) {
    			setRepeatMode(RepeatMode.ALL_TRACKS, null);
    			handled = true;
    			break;
    		}
    		handled = false;
            break;
        case R.id.goto_current_track:
        	if ((playlist != null) && (audioService != null)) {
    		    boolean playlistSync = playlist.isSameAs(audioService.getPlaylist());
    		    int current = playlist.getCurrentIndex();
    		    // The episode screen opens only when the player holds this playlist and it has a
    		    // current index. Otherwise a toast says there is no current track.
    		    if (playlistSync && (current != -1)) {
					Intent nowPlayingIntent = new Intent(Podcast4736.this, Podcast4736_Episode.class);
					nowPlayingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					nowPlayingIntent.putExtra("TRACK_INDEX", current);
					Podcast4736_PlaylistManager.setCurrentPlaylist(playlist);
					startActivity(nowPlayingIntent);
    		    } else {
	    	    	Toast.makeText(Podcast4736.this, R.string.no_current_track, Toast.LENGTH_LONG).show();
    		    }
    	    } else {
    	    	Toast.makeText(Podcast4736.this, R.string.no_current_track, Toast.LENGTH_LONG).show();
    	    }
    		handled = true;
    		break;
        default:
        	handled = false;
        	break;
        }
        // Unhandled items go first to ActionBarHelper and then to the superclass.
        return handled || ActionBarHelper.onMenuItemSelected(this, item) || super.onOptionsItemSelected(item);
    }
	
	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
		// The scroll position is saved on every pause, so setupList can restore it after
		// recreation or a reload.
		saveListPosition();
		retainingInstance = false;
	}

	/**
	 * Dialog 2 is filled from the trackInfo fields. Dialog 3 starts the fetch for trackInfoItem.
	 * Dialog 0 refreshes its analytics notice.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 2) {
			if (showingTrackInfo && (trackInfoView != null)) {
				TextView titleTextView = (TextView) trackInfoView.findViewById(R.id.title_text);
				if (titleTextView != null) {
					if ((trackInfoTitle != null) && (trackInfoTitle.length() > 0)) {
						titleTextView.setText(trackInfoTitle);
					} else {
						titleTextView.setText(getString(R.string.track_has_no_title));
					}
				}
				
				View artistHeadingView = trackInfoView.findViewById(R.id.artist_heading);
				View artistLineView = trackInfoView.findViewById(R.id.artist_line);
				TextView artistTextView = (TextView) trackInfoView.findViewById(R.id.artist_text);
				// An empty field hides its heading, divider and text, so only sections that have
				// values take up space. The same pattern repeats for album, year, stream info and
				// description.
				if ((trackInfoArtist != null) && (trackInfoArtist.length() > 0)) {
					if (artistHeadingView != null) {
						artistHeadingView.setVisibility(View.VISIBLE);
					}
					if (artistLineView != null) {
						artistLineView.setVisibility(View.VISIBLE);
					}
					if (artistTextView != null) {
						artistTextView.setText(trackInfoArtist);
						artistTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (artistHeadingView != null) {
						artistHeadingView.setVisibility(View.GONE);
					}
					if (artistLineView != null) {
						artistLineView.setVisibility(View.GONE);
					}
					if (artistTextView != null) {
						artistTextView.setVisibility(View.GONE);
					}
				}
				
				View albumHeadingView = trackInfoView.findViewById(R.id.album_heading);
				View albumLineView = trackInfoView.findViewById(R.id.album_line);
				TextView albumTextView = (TextView) trackInfoView.findViewById(R.id.album_text);
				if ((trackInfoAlbum != null) && (trackInfoAlbum.length() > 0)) {
					if (albumHeadingView != null) {
						albumHeadingView.setVisibility(View.VISIBLE);
					}
					if (albumLineView != null) {
						albumLineView.setVisibility(View.VISIBLE);
					}
					if (albumTextView != null) {
						albumTextView.setText(trackInfoAlbum);
						albumTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (albumHeadingView != null) {
						albumHeadingView.setVisibility(View.GONE);
					}
					if (albumLineView != null) {
						albumLineView.setVisibility(View.GONE);
					}
					if (albumTextView != null) {
						albumTextView.setVisibility(View.GONE);
					}
				}
				
				View yearHeadingView = trackInfoView.findViewById(R.id.year_heading);
				View yearLineView = trackInfoView.findViewById(R.id.year_line);
				TextView yearTextView = (TextView) trackInfoView.findViewById(R.id.year_text);
				if ((trackInfoYear != null) && (trackInfoYear.length() > 0)) {
					if (yearHeadingView != null) {
						yearHeadingView.setVisibility(View.VISIBLE);
					}
					if (yearLineView != null) {
						yearLineView.setVisibility(View.VISIBLE);
					}
					if (yearTextView != null) {
						yearTextView.setText(trackInfoYear);
						yearTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (yearHeadingView != null) {
						yearHeadingView.setVisibility(View.GONE);
					}
					if (yearLineView != null) {
						yearLineView.setVisibility(View.GONE);
					}
					if (yearTextView != null) {
						yearTextView.setVisibility(View.GONE);
					}
				}
				
				View shoutcastHeadingView = trackInfoView.findViewById(R.id.shoutcast_heading);
				View shoutcastLineView = trackInfoView.findViewById(R.id.shoutcast_line);
				TextView shoutcastTextView = (TextView) trackInfoView.findViewById(R.id.shoutcast_text);
				if ((trackInfoShoutcast != null) && (trackInfoShoutcast.length() > 0)) {
					if (shoutcastHeadingView != null) {
						shoutcastHeadingView.setVisibility(View.VISIBLE);
					}
					if (shoutcastLineView != null) {
						shoutcastLineView.setVisibility(View.VISIBLE);
					}
					if (shoutcastTextView != null) {
						shoutcastTextView.setText(trackInfoShoutcast);
						shoutcastTextView.setVisibility(View.VISIBLE);
					}
				} else {
					if (shoutcastHeadingView != null) {
						shoutcastHeadingView.setVisibility(View.GONE);
					}
					if (shoutcastLineView != null) {
						shoutcastLineView.setVisibility(View.GONE);
					}
					if (shoutcastTextView != null) {
						shoutcastTextView.setVisibility(View.GONE);
					}
				}
				
				View descriptionHeadingView = trackInfoView.findViewById(R.id.description_heading);
				View descriptionLineView = trackInfoView.findViewById(R.id.description_line);
				TextView descriptionTextView = (TextView) trackInfoView.findViewById(R.id.description_text);
				if ((trackInfoDescription != null) && (trackInfoDescription.length() > 0)) {
					if (descriptionHeadingView != null) {
						descriptionHeadingView.setVisibility(View.VISIBLE);
					}
					if (descriptionLineView != null) {
						descriptionLineView.setVisibility(View.VISIBLE);
					}
					if (descriptionTextView != null) {
						descriptionTextView.setText(trackInfoDescription);
						descriptionTextView.setVisibility(View.VISIBLE);
						
						ScrollView scrollView = (ScrollView) trackInfoView.findViewById(R.id.scrollview);
						if (scrollView != null) {
							// The saved scroll offset is applied in a posted runnable, after the
							// description text has been laid out.
							scrollView.post(new ScrollRunnable(this, scrollView));
						}
					}
				} else {
					if (descriptionHeadingView != null) {
						descriptionHeadingView.setVisibility(View.GONE);
					}
					if (descriptionLineView != null) {
						descriptionLineView.setVisibility(View.GONE);
					}
					if (descriptionTextView != null) {
						descriptionTextView.setVisibility(View.GONE);
					}
				}
			}
		} else if (id == 3) {
			AudioItem item = trackInfoItem;
			if (item != null) {
				// Live streams get StreamTitleTask with the timeout. Assets and remote files get
				// MetadataTask. The task is kept in trackInfoTask so onDestroy can cancel it.
				if (item.getSource().isLiveStream()) {
					trackInfoItem = item;
					StreamTrackInfoCallback onFinishedTask = new StreamTrackInfoCallback(this, item);
					StreamTitleTask streamTask = new StreamTitleTask(onFinishedTask, TRACK_INFO_TIMEOUT);
					this.trackInfoTask = streamTask;
					streamTask.execute(item.getUrl());
				} else {
					trackInfoItem = item;
					TrackInfoCallback onFinishedTask = new TrackInfoCallback(this, item);
					if (item.isAsset()) {
						MetadataTask assetTask = new MetadataTask(onFinishedTask);
						this.trackInfoTask = assetTask;
						try {
							String assetPath = item.getUrl();
							String folderName = playlist.getFolder();
							// The asset path is prefixed with the playlist folder when one is set.
							// For example, folder "audio" and URL "ep1.mp3" open "audio/ep1.mp3".
							if ((folderName != null) && !"".equals(folderName)) {
								assetPath = folderName + "/" + assetPath;
							}
							assetTask.execute(getAssets().openFd(assetPath));
						} catch (IOException e) {
							// If the asset cannot be opened, the fetch state is cleared and the
							// error runnable is posted instead of running inside dialog
							// preparation.
							e.printStackTrace();
							this.trackInfoTask = null;
							trackInfoItem = null;
							if (handler != null) {
								handler.post(new TrackInfoErrorRunnable(this, item));
							}
						}
					} else {
						MetadataTask metadataTask = new MetadataTask(onFinishedTask);
						this.trackInfoTask = metadataTask;
						metadataTask.execute(item.getUrl());
					}
				}
			} else {
				if (handler != null) {
					handler.post(new TrackInfoToastRunnable(this));
				}
				AnalyticsHelper.sendLocalEvent("Podcast", "Show Track Info", "Error (AudioItem null)");
			}
		} else if (id == 0) {
			AboutDialogHelper.updateAnalyticsNotice(dialog);
		}
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Update "go to current track" menu
    	MenuItem gotoCurrentTrackMenuItem = menu.findItem(R.id.goto_current_track);
    	// "Go to current track" is visible only when the player holds this playlist and the
    	// playlist has a current index. It is re-evaluated after invalidateOptionsMenu.
    	if (gotoCurrentTrackMenuItem != null) {
    		if ((playlist != null) && (audioService != null)) {
        		boolean playlistSync = playlist.isSameAs(audioService.getPlaylist());
        		int current = playlist.getCurrentIndex();
        		gotoCurrentTrackMenuItem.setVisible(playlistSync && (current != -1));
        	} else {
        		gotoCurrentTrackMenuItem.setVisible(false);
        	}
    	}
		return super.onPrepareOptionsMenu(menu);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// For expandable playlists the manager's last status decides the action. EXPANDED expands
		// again, SAVED reloads with a one-day age limit, and any other status does nothing.
		if (playlistExpandable) {
			ActivityHooks.onRestart();
			PlaylistStatus status = Podcast4736_PlaylistManager.readStatus(this);
			if (status == PlaylistStatus.EXPANDED) {
				expandPlaylist();
			} else if (status == PlaylistStatus.SAVED) {
				loadPlaylist(DateUtils.DAY_IN_MILLIS);
			}
		}
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// The list's scroll state is held until onResume applies it once and then clears it.
		listState = savedInstanceState.getParcelable("listState");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (listState != null) {
			getListView().onRestoreInstanceState(listState);
			listState = null;
		}
		ActivityHooks.onResume(this);
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// retainingInstance is set here and reset in onPause.
		retainingInstance = true;
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		
		listState = getListView().onSaveInstanceState();
		savedInstanceState.putParcelable("listState", listState);
		
		// GettingTrackInfo is written only while an item is being fetched or shown. onCreate reads
		// its presence as a busy track-info state.
		if (trackInfoItem != null) {
			savedInstanceState.putParcelable("GettingTrackInfo", trackInfoItem);
		}

		savedInstanceState.putBoolean("ShowingTrackInfo", showingTrackInfo);
		// The description's scroll is saved only while the result dialog is on screen.
		if (showingTrackInfo && (trackInfoView != null)) {
			View view = trackInfoView.findViewById(R.id.scrollview);
			if (view != null) {
				trackInfoScrollY = view.getScrollY();
				savedInstanceState.putInt("TrackInfoScrollY", trackInfoScrollY);
			}
		}
		savedInstanceState.putString("TrackInfoTitle", trackInfoTitle);
		savedInstanceState.putString("TrackInfoAlbum", trackInfoAlbum);
		savedInstanceState.putString("TrackInfoArtist", trackInfoArtist);
		savedInstanceState.putString("TrackInfoYear", trackInfoYear);
		savedInstanceState.putString("TrackInfoShoutcast", trackInfoShoutcast);
		savedInstanceState.putString("TrackInfoDescription", trackInfoDescription);

        // These keys are the ones onCreate reads back.
        savedInstanceState.putBoolean("StartProgressWhenActionReady", refreshInProgress);
        savedInstanceState.putBoolean("NeedRefreshAction", needRefreshAction);
        savedInstanceState.putBoolean("PlaylistIsExpandable", playlistExpandable);
        savedInstanceState.putString("StatusText", statusText);
	}
	
	/**
	 * Reads the playback mode, looks up the seek bar, binds the player and cache services, and
	 * registers the four receivers. Each receiver is registered only when its field is null.
	 * onStop unregisters it and nulls the field, so the pairs stay balanced.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityHooks.onStart(this);
		ActionBarHelper.updateNavigation(getSupportActionBar(), activityIndex);
		
		playbackMode = PodcastPreferences.getPlaybackMode(this);
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		startAudioService();
		
		if (!audioCacheBound && !audioCacheBinding) {
			audioCacheBinding = true;
			bindService(new Intent("com.mivorio.dev86290.app255876.AudioCache.action.START", null, this, AudioCacheService.class), audioCacheConnection, Context.BIND_AUTO_CREATE);
		}

		if (audioCacheReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app255876.AudioCache.broadcast.DOWNLOADED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.STATUS_CHANGE");
			intentFilter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.ALREADY_IN_CACHE");
			intentFilter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.DELETED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.LOADED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.ERROR");
			// The filters include the default category as well as their action lists.
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioCacheReceiver = new Podcast4736$AudioCacheServiceReceiver(this);
			if (audioCacheReceiver != null) {
				registerReceiver(audioCacheReceiver, intentFilter);
			}
		}
		
		if (audioServiceReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app255876.broadcast.STATE_CHANGED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.broadcast.NOW_PLAYING_TEXT_CHANGED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.broadcast.POSITION_CHANGED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.broadcast.TRACK_CHANGED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			audioServiceReceiver = new Podcast4736$AudioServiceReceiver(this);
			if (audioServiceReceiver != null) {
				registerReceiver(audioServiceReceiver, intentFilter);
			}
		}
		
		if (setRingtoneReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app255876.SetRingtoneService.RINGTONE_SET");
			intentFilter.addAction("com.mivorio.dev86290.app255876.SetRingtoneService.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			setRingtoneReceiver = new Podcast4736$SetRingtoneReceiver(this);
			if (setRingtoneReceiver != null) {
				registerReceiver(setRingtoneReceiver, intentFilter);
			}
		}
		
		if (playlistManagerReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.PLAYLIST_LOADED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.PLAYLIST_SAVED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.PLAYLIST_EXPANDED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.Podcast4736.PlaylistManager.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			playlistManagerReceiver = new Podcast4736$PlaylistManagerReceiver(this);
			if (playlistManagerReceiver != null) {
				registerReceiver(playlistManagerReceiver, intentFilter);
			}
		}
		
		AnalyticsHelper.trackActivityStart(this, "Podcast");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		// An expandable playlist is saved on stop unless the manager is already saving or
		// expanding it.
		if (playlistExpandable && !Podcast4736_PlaylistManager.isSavingOrExpanding(this)) {
			savePlaylist();
		}
		if (cacheLoadTask != null) {
			cacheLoadTask.cancel(true);
			cacheLoadTask = null;
		}
		// A bind still waiting for its connection is undone too, so the next onStart binds again.
		if (serviceBound || serviceBinding) {
			unbindService(audioServiceConnection);
			serviceBound = false;
			serviceBinding = false;
		}
		PlaylistAdapter adapter = (PlaylistAdapter) getListAdapter();
		if (adapter != null) {
			// The adapter stops using the cache service once its binding is released.
			adapter.setPlaybackStore(null);
		}
		if (audioCacheBound || audioCacheBinding) {
			unbindService(audioCacheConnection);
			audioCacheBound = false;
			audioCacheBinding = false;
		}
		if (audioCacheReceiver != null) {
			unregisterReceiver(audioCacheReceiver);
			audioCacheReceiver = null;
		}
		if (audioServiceReceiver != null) {
			unregisterReceiver(audioServiceReceiver);
			audioServiceReceiver = null;
		}
		if (setRingtoneReceiver != null) {
			unregisterReceiver(setRingtoneReceiver);
			setRingtoneReceiver = null;
		}
		if (playlistManagerReceiver != null) {
			unregisterReceiver(playlistManagerReceiver);
			playlistManagerReceiver = null;
		}
		// View references and update loops are dropped, because the views may be replaced before
		// the next onStart.
		trackTitleView = null;
		stopPlaybackUpdates();
		seekBar = null;
		hideRefreshProgress();
		ActivityHooks.onStop(this);
		AnalyticsHelper.dispatchActivity(this);
	}
	
	@Override
	protected void onUserLeaveHint() {
		AudioService audioService = this.audioService;
	}
}
