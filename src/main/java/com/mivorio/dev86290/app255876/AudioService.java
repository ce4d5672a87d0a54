/*
 * A started and bound service that owns one PlaybackController and drives it from the actions in
 * onStartCommand and from the screens that hold its binder. Every state change goes through
 * setPlaybackState, which updates the playlist, the download cache and the screens in that order.
 * Positions, track changes and errors go out as separate broadcasts. The download cache service is
 * bound in onCreate and may still be null, so every use of cacheService checks it. Timers and
 * background loaders share one Handler, and cancelLoaders clears them all before a new track or a
 * stop.
 */
package com.mivorio.dev86290.app255876;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.io.IOException;

/**
 * Plays the playlist it is given, one item at a time, for both podcast screens: a cached episode
 * from its file, others from their address, a live stream once its server says it is on the air.
 * It keeps the playback state, the position and the track in step with the screens through
 * broadcasts, takes audio focus while it plays, and shows what plays in an ongoing notification.
 */
public class AudioService extends Service implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, FocusListener {
	static final String PREFIX = "com.mivorio.dev86290.app255876.";
	/** How often a live stream's server is asked for the song title, on a fast and a slow network. */
	static final long FAST_SHOUTCAST_INTERVAL = 15000;
	static final long SLOW_SHOUTCAST_INTERVAL = 30000;
	/** How often the stream's own title is read, and read again after it had none. */
	static final long FAST_METADATA_INTERVAL = 15000;
	static final long SLOW_METADATA_INTERVAL = 30000;
	static final long FAST_METADATA_RETRY_INTERVAL = 20000;
	static final long SLOW_METADATA_RETRY_INTERVAL = 45000;
	static final int FAST_MAX_METADATA_RETRIES = 3;
	static final int SLOW_MAX_METADATA_RETRIES = 3;
	/**
	 * Passed to every StreamTitleTask this service starts, in milliseconds.
	 */
	private static final long METADATA_TIMEOUT = 10000;
	private static final int NOTIFICATION_ID = 1;
	/**
	 * Both channels drop to this while focus is lost with ducking allowed; onFocusGained restores
	 * them to 1.
	 */
	private static final float DUCK_VOLUME = 0.2f;

	/**
	 * Created on the thread that creates the service. Every delayed task, the position updater and
	 * startRunnable run on it, and cancelLoaders empties it.
	 */
	final Handler handler = new Handler();
	final Runnable startRunnable = new PlaybackResumer(this);
	/**
	 * Starts as the shared empty item, which setPlaybackState and broadcastState detect by
	 * identity.
	 */
	AudioItem currentItem = AudioItem.empty();
	PlaybackState state = PlaybackState.Stopped;
	PlaybackController player;
	FocusState focusState = FocusState.NoFocusNoDuck;
	AudioFocusHelper focusHelper;
	/**
	 * Set by stop and cleared when playback starts again.
	 */
	boolean stopRequested;
	int metadataRetryCount;
	AudioCacheService cacheService;
	boolean cacheServiceBound;

	private final AudioCacheConnection cacheConnection = new AudioCacheConnection(this);
	private Playlist playlist;
	/**
	 * The PLAYER_TYPE from the last PLAY intent; only getModeTwo() lets onCompletion move on to
	 * another track.
	 */
	private int playerType;
	/**
	 * A seek waiting for the player to be prepared. -1 means none, and onPrepared applies only
	 * values above 0.
	 */
	private int pendingSeek;
	/**
	 * Set after reportError stops, so a PLAY for the same track prepares it again instead of doing
	 * nothing.
	 */
	private boolean inError;
	/**
	 * Marks a pause caused by losing focus, so that only this kind of pause is undone when focus
	 * returns.
	 */
	private boolean pausedForFocus;
	private boolean userInitiated;
	private boolean autoStart;
	private boolean playlistMode;
	private ShoutcastInfoTask shoutcastLoader;
	private StreamTitleTask metadataLoader;
	private MetadataTask metadataTask;

	/**
	 * Reposts itself every 1000 ms only while Playing, so the chain ends on its own in any other
	 * state.
	 */
	private final Runnable positionUpdater = new Runnable() {
		@Override
		public void run() {
			if (state == PlaybackState.Playing) {
				int position = getPosition();
				broadcastPosition(position);
				showProgress(getTrackTitle(), position);
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		player = new PlaybackController();
		// Wraps the prepared callback so that the seek runs before start; a seek to 0 is skipped
		// because a new player begins there.
		player.onPreparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mp) {
				// The player starts here, so the onPrepared hook (which a subclass may replace)
				// only follows up.
				if (pendingSeek > 0)
					player.seekTo(pendingSeek);
				// Cleared so that a later prepare does not repeat this seek.
				pendingSeek = -1;
				player.start();
				AudioService.this.onPrepared(mp);
			}
		};
		player.onCompletionListener = this;
		player.onErrorListener = this;
		focusHelper = new AudioFocusHelper(getApplicationContext(), this);
		// Binding completes later, so cacheService may still be null when the first playback
		// starts.
		bindService(new Intent(PREFIX + "AudioCache.action.START", null, this, AudioCacheService.class),
				cacheConnection, BIND_AUTO_CREATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return new LocalBinder<AudioService>(this);
	}

	@Override
	public void onDestroy() {
		// stop runs before release because it still asks the player for the position to save.
		stop();
		player.release();
		if (cacheServiceBound)
			unbindService(cacheConnection);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent or action matches no branch, and the call only returns.
		String action = intent != null ? intent.getAction() : null;
		if (getPlayAction().equals(action))
			restartIfPlaying(intent);
		else if (getPauseAction().equals(action))
			pause(true);
		else if (getStopAction().equals(action))
			stop();
		else if (getSkipAction().equals(action) || getNextAction().equals(action))
			skip();
		else if (getPreviousAction().equals(action))
			previous();
		else if (getRewindAction().equals(action))
			rewind();
		else if ((PREFIX + "audio.action.URL").equals(action))
			playUrl(intent);
		else if ((PREFIX + "audio.action.PAUSE_IF_PLAYING").equals(action))
			pauseIfPlaying();
		else if ((PREFIX + "audio.action.PLAY_IF_PAUSED").equals(action))
			playIfPaused(intent);
		// NOT_STICKY: after the system kills the service, it is not restarted to replay an intent.
		return START_NOT_STICKY;
	}

	public String getPlayAction() {
		return PREFIX + "audio.action.PLAY";
	}

	public String getPauseAction() {
		return PREFIX + "audio.action.PAUSE";
	}

	public String getStopAction() {
		return PREFIX + "audio.action.STOP";
	}

	public String getSkipAction() {
		return PREFIX + "audio.action.SKIP";
	}

	public String getRewindAction() {
		return PREFIX + "audio.action.REWIND";
	}

	public String getNextAction() {
		return PREFIX + "audio.action.NEXT";
	}

	public String getPreviousAction() {
		return PREFIX + "audio.action.PREVIOUS";
	}

	/** The player type of a single clip. */
	int getModeOne() {
		return 1;
	}

	/** The player type of a playlist, which moves on to the next track when one ends. */
	int getModeTwo() {
		return 2;
	}

	/**
	 * PLAY: the track of TRACK_INDEX (else the current one, else the first) from SEEK_TO. A paused
	 * track resumes where it is, a playing one goes on.
	 */
	void restartIfPlaying(Intent intent) {
		// The player type is taken even when there is no playlist yet.
		playerType = intent.getIntExtra(PREFIX + "extra.PLAYER_TYPE", getModeOne());
		if (playlist == null)
			return;
		// Without a track of its own the playlist starts at its first.
		int index = Math.max(intent.getIntExtra(PREFIX + "extra.TRACK_INDEX", playlist.getCurrentIndex()), 0);
		int seekTo = intent.getIntExtra(PREFIX + "extra.SEEK_TO", -1);
		// Counting as the same track needs both the same index and a matching item.
		boolean sameTrack = index == playlist.getCurrentIndex() && currentItem.matches(playlist.getItem(index));
		if (sameTrack && state == PlaybackState.Paused) {
			requestFocus();
			if (seekTo >= 0)
				seekTo(seekTo);
			resumePlayback();
		} else if (!sameTrack || state == PlaybackState.Stopped || inError) {
			playTrack(index, seekTo);
		}
	}

	/** Plays the playlist's current track, if it has one. */
	void play() {
		if (playlist != null && playlist.isValidIndex(playlist.getCurrentIndex()))
			playTrack(playlist.getCurrentIndex(), -1);
	}

	/** Plays the track; TRACK_CHANGED tells the screens when it is another one than before. */
	private void playTrack(int index, int seekTo) {
		// A null item from the playlist leaves the current playback untouched.
		AudioItem item = playlist.getItem(index);
		if (item == null)
			return;
		resetPlayback();
		stopRequested = false;
		requestFocus();
		// Compared before currentItem is replaced. The index is set before TRACK_CHANGED so that
		// receivers reading it see the new one.
		boolean changed = !item.matches(currentItem);
		playlist.setCurrentIndex(index);
		currentItem = item;
		pendingSeek = seekTo;
		if (changed)
			broadcastTrack(index);
		if (item.isLiveStream()) {
			// The stream plays once its server says it is on the air (StreamLoadListener).
			setPlaybackState(PlaybackState.Preparing);
			startShoutcastLoader(item.getUrl(), new StreamLoadListener(this));
		} else {
			resumePlayback();
		}
	}

	void playUrl(Intent intent) {
		if (intent.getData() == null)
			return;
		// Builds an item holding only the URL; the playlist and its index stay unchanged and no
		// TRACK_CHANGED goes out.
		AudioItemBuilder builder = new AudioItemBuilder();
		builder.url = intent.getDataString();
		resetPlayback();
		currentItem = builder.build();
		pendingSeek = -1;
		requestFocus();
		resumePlayback();
	}

	/**
	 * Resumes a paused player, or prepares the current item and plays it.
	 */
	void resumePlayback() {
		stopRequested = false;
		// A paused player resumes in place, without preparing again or losing its position.
		if (player.isPaused()) {
			player.start();
			setPlaybackState(PlaybackState.Playing);
			startProgressUpdates();
			return;
		}
		try {
			// Any other state starts from a fresh player, and the wrapped prepared callback starts
			// it once prepareAsync finishes.
			player.recreate();
			player.setDataSource(getSource(currentItem));
			// Cleared only after the data source is accepted, so a bad source stays in error.
			inError = false;
			setPlaybackState(PlaybackState.Preparing);
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			// setDataSource and prepareAsync failures, checked or unchecked, end in the ERROR
			// broadcast.
			reportError(getString(R.string.error_accessing_audio_file));
		}
	}

	/**
	 * A downloaded episode plays from its file, anything else from its address.
	 */
	private String getSource(AudioItem item) {
		// The cache must report the item ready and its file must still exist; a deleted file falls
		// back to the URL.
		if (cacheService != null && cacheService.isReady(item.getUrl())) {
			String path = cacheService.getPath(item.getUrl());
			if (new File(path).exists())
				return path;
		}
		return item.getUrl();
	}

	/**
	 * The player has started the prepared item.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {
		setPlaybackState(PlaybackState.Playing);
		updateNotification(getNotificationText());
		startProgressUpdates();
		// Live streams ask their server for a title, and local files have their tags read from the
		// path actually played; other remote files do neither.
		if (currentItem.isLiveStream())
			loadShoutcastInfo(currentItem.getUrl());
		else if (!player.isStreamingUrl())
			readTags(player.dataSource);
	}

	/** Reads the playing file's own tags in the background (MetadataResultListener). */
	private void readTags(String path) {
		metadataTask = new MetadataTask(new MetadataResultListener(this));
		metadataTask.execute(path);
	}

	/**
	 * A track ended: a playlist moves on by its repeat and shuffle modes, a single clip stops.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// The resume point returns to 0 so that the finished episode starts from the beginning
		// next time.
		if (cacheService != null)
			cacheService.putInt(currentItem.getUrl(), 0);
		onPlaybackCompleted();
		if (playlist != null && playerType == getModeTwo() && playlist.next(TrackAdvance.AUTOMATIC)) {
			playTrack(playlist.getCurrentIndex(), 0);
			return;
		}
		// stop will not overwrite that 0, because it skips saving when the player reports
		// PLAYBACK_COMPLETED.
		stop();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		reportError(getString(R.string.error_accessing_audio_file));
		// Returning true marks the error as handled, so MediaPlayer does not also call
		// onCompletion.
		return true;
	}

	/**
	 * Stops and sends ERROR with the message.
	 */
	void reportError(String message) {
		// The Stopped STATE_CHANGED broadcast goes out before ERROR.
		stop();
		Intent error = new Intent(PREFIX + "broadcast.ERROR");
		error.addCategory(Intent.CATEGORY_DEFAULT);
		error.putExtra(PREFIX + "extra.ERROR_MESSAGE", message);
		sendBroadcast(error);
		inError = true;
	}

	/**
	 * Pauses; true keeps the position as the episode's resume point.
	 */
	void pause(boolean keepPosition) {
		// Only a playing item whose player allows pausing is paused; any other call is ignored.
		if (state != PlaybackState.Playing || !player.isActionAllowed(PlayerAction.PAUSE))
			return;
		player.pause();
		if (keepPosition && cacheService != null)
			cacheService.putInt(currentItem.getUrl(), getPosition());
		setPlaybackState(PlaybackState.Paused);
		// The final position is broadcast so the screens show where playback halted.
		broadcastPosition(getPosition());
	}

	void stop() {
		stopRequested = true;
		// A queued startRunnable is removed so it cannot run after the stop.
		handler.removeCallbacks(startRunnable);
		cancelLoaders();
		// The position is saved only from an active player: not when already stopped, not after
		// completion, and only when the player can report it.
		if (state != PlaybackState.Stopped && cacheService != null && player.state != PlayerState.PLAYBACK_COMPLETED
				&& player.isActionAllowed(PlayerAction.GET_CURRENT_POSITION))
			cacheService.putInt(currentItem.getUrl(), getPosition());
		if (player.isActionAllowed(PlayerAction.STOP))
			player.stop();
		pausedForFocus = false;
		setPlaybackState(PlaybackState.Stopped);
		// Focus is given up on every stop and focusState is reset, so the next play asks for focus
		// again.
		if (focusHelper != null)
			focusHelper.abandonFocus();
		focusState = FocusState.NoFocusNoDuck;
	}

	/** Moves to the next track and plays it. */
	void skip() {
		// Starts the next track at 0, which onPrepared treats as no seek.
		if (playlist != null && playlist.next(TrackAdvance.MANUAL))
			playTrack(playlist.getCurrentIndex(), 0);
	}

	void previous() {
		if (playlist != null && playlist.previous())
			playTrack(playlist.getCurrentIndex(), 0);
	}

	void rewind() {
		seekTo(0);
	}

	void pauseIfPlaying() {
		if (state == PlaybackState.Playing)
			pause(true);
	}

	/**
	 * Resumes the paused item, when it is the one the intent names (if it names one).
	 */
	void playIfPaused(Intent intent) {
		AudioItem item = intent.getParcelableExtra(PREFIX + "extra.AUDIO_ITEM");
		// When the AUDIO_ITEM extra is missing, whatever is paused resumes.
		if (state == PlaybackState.Paused && (item == null || item.matches(currentItem))) {
			requestFocus();
			resumePlayback();
		}
	}

	/**
	 * Stops what plays and clears the error, before another selection replaces it.
	 */
	void resetPlayback() {
		cancelLoaders();
		// stop runs only when something is active, but cancelLoaders always runs, so queued tasks
		// are dropped even when playback is already stopped.
		if (state != PlaybackState.Stopped)
			stop();
		inError = false;
	}

	void setPlaylistMode(boolean playlistMode) {
		this.playlistMode = playlistMode;
	}

	void seekTo(int millis) {
		// Before the player can seek, the target waits in pendingSeek for onPrepared.
		if (player.isActionAllowed(PlayerAction.SEEK_TO)) {
			player.seekTo(millis);
			broadcastPosition(millis);
		} else {
			pendingSeek = millis;
		}
	}

	void requestFocus() {
		// focusState changes only when the request is granted; callers go on playing either way.
		if (focusState != FocusState.Focused && focusHelper != null
				&& focusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN))
			focusState = FocusState.Focused;
	}

	@Override
	public void onFocusGained() {
		focusState = FocusState.Focused;
		if (player.isActionAllowed(PlayerAction.SET_VOLUME))
			player.setVolume(1f, 1f);
		// A pause the user chose stays paused; only one caused by focus loss resumes.
		if (pausedForFocus && state == PlaybackState.Paused)
			resumePlayback();
		pausedForFocus = false;
	}

	/**
	 * A loss that allows ducking lowers the volume; any other loss pauses.
	 */
	@Override
	public void onFocusLost(boolean canDuck) {
		if (canDuck) {
			focusState = FocusState.NoFocusCanDuck;
			if (player.isActionAllowed(PlayerAction.SET_VOLUME))
				player.setVolume(DUCK_VOLUME, DUCK_VOLUME);
		} else {
			focusState = FocusState.NoFocusNoDuck;
			if (state == PlaybackState.Playing) {
				// pausedForFocus is set after pause, which leaves it untouched, and only when
				// something was playing.
				pause(true);
				pausedForFocus = true;
			}
		}
	}

	/**
	 * Sets the state, tells the playlist, the download cache and the screens, and runs the hook.
	 */
	void setPlaybackState(PlaybackState newState) {
		// syncState and broadcastState read the stored state, so it is set before either runs.
		state = newState;
		syncState();
		// The empty item has no cache entry to update, and Preparing changes no cache status.
		// Stopped is written only for URLs the cache already has, so stopping never writes a
		// status for an unknown URL.
		if (cacheService != null && currentItem != AudioItem.empty()) {
			String url = currentItem.getUrl();
			if (newState == PlaybackState.Playing)
				cacheService.setState(url, isStreaming() ? DownloadStatus.STREAMING : DownloadStatus.PLAYING);
			else if (newState == PlaybackState.Paused)
				cacheService.setState(url, DownloadStatus.PAUSED);
			else if (newState == PlaybackState.Stopped && cacheService.isPresent(url))
				cacheService.setState(url, DownloadStatus.STOPPED);
		}
		broadcastState();
		if (newState == PlaybackState.Playing)
			onPlaybackStarted();
		else if (newState == PlaybackState.Paused)
			onPlaybackPaused();
		else if (newState == PlaybackState.Stopped)
			onPlaybackStopped();
	}

	/** STATE_CHANGED with the state, the player type and the current item. */
	void broadcastState() {
		Intent changed = new Intent(PREFIX + "broadcast.STATE_CHANGED");
		changed.addCategory(Intent.CATEGORY_DEFAULT);
		changed.putExtra(PREFIX + "extra.STATE", state.name());
		changed.putExtra(PREFIX + "extra.PLAYER_TYPE", playerType);
		// The empty item goes out as a null extra, so receivers see no item rather than a blank
		// one.
		changed.putExtra(PREFIX + "extra.CURRENT_ITEM", currentItem != AudioItem.empty() ? currentItem : null);
		sendBroadcast(changed);
	}

	private void broadcastPosition(int position) {
		Intent changed = new Intent(PREFIX + "broadcast.POSITION_CHANGED");
		changed.addCategory(Intent.CATEGORY_DEFAULT);
		changed.putExtra(PREFIX + "extra.SEEK_POSITION", position);
		// The URL lets receivers tell which item the position belongs to.
		changed.putExtra(PREFIX + "extra.FILE", currentItem.getUrl());
		sendBroadcast(changed);
	}

	private void broadcastTrack(int index) {
		Intent changed = new Intent(PREFIX + "broadcast.TRACK_CHANGED");
		changed.addCategory(Intent.CATEGORY_DEFAULT);
		changed.putExtra(PREFIX + "extra.TRACK_INDEX", index);
		sendBroadcast(changed);
	}

	/** NOW_PLAYING_TEXT_CHANGED: the current item's texts changed. */
	void notifyMetadataChanged() {
		Intent changed = new Intent(PREFIX + "broadcast.NOW_PLAYING_TEXT_CHANGED");
		changed.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(changed);
	}

	void startProgressUpdates() {
		// Removing first keeps a single update chain, however often this is called.
		handler.removeCallbacks(positionUpdater);
		handler.post(positionUpdater);
	}

	String getTrackTitle() {
		return currentItem.getTitle();
	}

	String getNotificationText() {
		return getTrackTitle() + " (" + getString(R.string.audio_notification_playing) + ")";
	}

	void updateNotification(String text) {
		showTitle(text);
	}

	/**
	 * Shows the text in the ongoing notification.
	 */
	protected void showTitle(String title) {
		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// From Android O a channel is required; calling this again with the same id does not
			// create a second channel.
			manager.createNotificationChannel(new NotificationChannel("playback", getString(R.string.app_name),
					NotificationManager.IMPORTANCE_LOW));
			builder = new Notification.Builder(this, "playback");
		} else {
			builder = new Notification.Builder(this);
		}
		Notification notification = builder.setSmallIcon(R.drawable.ic_launcher_icon)
				.setContentTitle(getString(R.string.app_name)).setContentText(title).setOngoing(true).build();
		// Each call replaces the same foreground notification, because the id stays the same.
		startForeground(NOTIFICATION_ID, notification);
	}

	/** Called every second while playing, with the title and the position; it does nothing here. */
	protected void showProgress(String title, long position) {
	}

	protected void onPlaybackStarted() {
	}

	protected void onPlaybackPaused() {
	}

	protected void onPlaybackStopped() {
		handler.removeCallbacks(positionUpdater);
		// Stopping ends the position chain and takes the service out of the foreground, removing
		// its notification.
		stopForeground(true);
	}

	protected void onPlaybackCompleted() {
	}

	private void startShoutcastLoader(String url, ShoutcastInfoListener listener) {
		// Kept in a field so that cancelLoaders can cancel it.
		shoutcastLoader = new ShoutcastInfoTask(listener);
		shoutcastLoader.execute(url);
	}

	/** Asks a live stream's server for its song title; the answer may schedule the next ask. */
	void loadShoutcastInfo(String url) {
		startShoutcastLoader(url, new PlaybackLoadListener(this));
	}

	void scheduleShoutcastInfo(String url, long delayMillis) {
		// Posted on the handler, so any stop or new track drops it through cancelLoaders.
		handler.postDelayed(new PlayUrlTask(this, url), delayMillis);
	}

	void clearShoutcastLoader() {
		shoutcastLoader = null;
	}

	/** Reads the title the stream itself carries. */
	void loadStreamMetadata(String url) {
		metadataLoader = new StreamTitleTask(new StreamResolveListener(this), METADATA_TIMEOUT);
		metadataLoader.execute(url);
	}

	void scheduleStreamMetadata(String url, long delayMillis) {
		handler.postDelayed(new PrepareUrlTask(this, url), delayMillis);
	}

	void clearMetadataLoader() {
		metadataLoader = null;
	}

	void clearMetadataTask() {
		metadataTask = null;
	}

	void resetMetadataRetries() {
		metadataRetryCount = 0;
	}

	private void cancelLoaders() {
		// Clears every handler callback, including the position updater and startRunnable, then
		// cancels the three tasks with interruption allowed.
		handler.removeCallbacksAndMessages(null);
		for (Cancellable loader : new Cancellable[] { shoutcastLoader, metadataLoader, metadataTask }) {
			if (loader != null)
				loader.cancel(true);
		}
		shoutcastLoader = null;
		metadataLoader = null;
		metadataTask = null;
	}

	Playlist getPlaylist() {
		return playlist;
	}

	void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	/** Puts the playback state onto the playlist. */
	void syncState() {
		if (playlist != null)
			playlist.setState(state);
	}

	void setUserInitiated(boolean userInitiated) {
		this.userInitiated = userInitiated;
	}

	void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}

	void setRepeatMode(RepeatMode mode) {
		if (playlist != null)
			playlist.setRepeatMode(mode);
	}

	ShuffleMode getShuffleMode() {
		return playlist != null ? playlist.getShuffleMode() : ShuffleMode.SEQUENTIAL;
	}

	AudioItem getCurrentItem() {
		return currentItem;
	}

	int getCurrentIndex() {
		return playlist != null ? playlist.getCurrentIndex() : -1;
	}

	int getPlaybackMode() {
		return playerType;
	}

	PlaybackState getState() {
		return state;
	}

	boolean isPlaying() {
		return state == PlaybackState.Playing;
	}

	boolean isPaused() {
		return state == PlaybackState.Paused;
	}

	boolean isPrepared() {
		// Prepared means the player would accept start.
		return player.isActionAllowed(PlayerAction.START);
	}

	boolean isInError() {
		return inError;
	}

	/** Playing or paused from a network address. */
	boolean isStreaming() {
		return (isPlaying() || isPaused()) && player.isStreamingUrl();
	}

	/** Playing or paused from a file on the device. */
	boolean isPlayingLocalFile() {
		return (isPlaying() || isPaused()) && !player.isStreamingUrl();
	}

	/** A live stream is starting, playing or paused. */
	boolean isStreamActive() {
		return currentItem.isLiveStream() && state != PlaybackState.Stopped;
	}

	String getNowPlayingText() {
		return state != PlaybackState.Stopped ? getTrackTitle() : getString(R.string.no_track);
	}

	/** In milliseconds, -1 without a position. */
	int getPosition() {
		// Example: a stopped service gives -1 even if the player could still report a position.
		return player.isActionAllowed(PlayerAction.GET_CURRENT_POSITION) && state != PlaybackState.Stopped
				? player.getCurrentPosition() : -1;
	}

	int getDuration() {
		// Passed straight from the player, without the state checks that getPosition makes.
		return player.getDuration();
	}
}
