package com.mivorio.dev86290.app255876;

import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Wraps one MediaPlayer and mirrors its lifecycle in state, so an action can be checked against
 * the state before it reaches the player. The internal prepared, completion and error listeners
 * keep state in step, then forward to the public listener fields.
 */
public final class PlaybackController {
	
	MediaPlayer.OnPreparedListener onPreparedListener;
	MediaPlayer.OnCompletionListener onCompletionListener;
	MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
	MediaPlayer.OnErrorListener onErrorListener;
	MediaPlayer.OnInfoListener onInfoListener;
	private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
	private MediaPlayer.OnVideoSizeChangedListener onVideoSizeChangedListener;
	DataSourceType dataSourceType = DataSourceType.NONE;
	String dataSource = "";
	private MediaPlayer.OnPreparedListener preparedListener = new PlaybackPreparedListener(this);
	private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);
	private MediaPlayer.OnErrorListener errorListener = new PlaybackErrorListener(this);
	boolean streaming;
	long playStartTime;
	long positionOffset;
	volatile PlayerState state;
	volatile PlayerAction action;
	private ActionListener actionListener;
	private StateListener stateListener;
	PlayerHolder holder;
	MediaPlayer mediaPlayer;
	
	PlaybackController() {
		mediaPlayer = new MediaPlayer();
		state = PlayerState.IDLE;
		action = PlayerAction.NONE;
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(errorListener);
	}
	
	private boolean isPreparing() {
		return state==PlayerState.PREPARING;
	}
	
	/**
	 * Swaps in a fresh MediaPlayer in IDLE with no data source. A player still preparing is
	 * released on a separate thread, so this call does not wait for it. Optional listeners set
	 * earlier are attached again to the new player.
	 */
	public final void recreate() {
		if(isPreparing()) {
			new Thread(new PlayerReleaser(mediaPlayer)).start();
		}
		else if(mediaPlayer!=null) {
			mediaPlayer.release();
		}
		mediaPlayer = new MediaPlayer();
		setState(PlayerState.IDLE);
		action = PlayerAction.NONE;
		if(actionListener!=null) {
			// ActionListener declares no callbacks
		}
		dataSourceType = DataSourceType.NONE;
		dataSource = "";
		// The last stream's estimate does not carry over to the next source.
		positionOffset = playStartTime = 0;
		// The new player starts with no listeners; without these three, state would stop following
		// prepare, completion and error.
		mediaPlayer.setOnPreparedListener(preparedListener);
		mediaPlayer.setOnCompletionListener(completionListener);
		mediaPlayer.setOnErrorListener(errorListener);
		if(onBufferingUpdateListener!=null) {
			mediaPlayer.setOnBufferingUpdateListener(onBufferingUpdateListener);
		}
		if(onInfoListener!=null) {
			mediaPlayer.setOnInfoListener(onInfoListener);
		}
		if(onSeekCompleteListener!=null) {
			mediaPlayer.setOnSeekCompleteListener(onSeekCompleteListener);
		}
		if(onVideoSizeChangedListener!=null) {
			mediaPlayer.setOnVideoSizeChangedListener(onVideoSizeChangedListener);
		}
	}
	
	/**
	 * Sets the volume on this player.
	 * Throws IllegalStateException if the action is not allowed in the current state.
	 * 
	 * @param leftVolume Float scalar for left channel, in the range from 0.0 to 1.0
	 * @param rightVolume Float scalar for right channel, in the range from 0.0 to 1.0
	 */
	public final void setVolume(final float leftVolume, final float rightVolume) {
		// setAction runs before the check, so a tracked action is recorded even when the call then
		// throws.
		setAction(PlayerAction.SET_VOLUME);
		if(!isActionAllowed(PlayerAction.SET_VOLUME)) throw new IllegalStateException();
		mediaPlayer.setVolume(leftVolume, rightVolume);
	}

	/**
	 * Seeks to specified time position.
	 * Throws IllegalStateException if the action is not allowed in the current state.
	 * 
	 * @param msec the offset in milliseconds from the start to seek to
	 */
	public final void seekTo(final int msec) {
		setAction(PlayerAction.SEEK_TO);
		if(!isActionAllowed(PlayerAction.SEEK_TO)) throw new IllegalStateException();
		mediaPlayer.seekTo(msec);
		// getCurrentPosition falls back to an estimate while a stream reports 0, so the seek
		// target becomes its base. The clock restarts only while STARTED; otherwise it waits at 0.
		if(streaming) {
			positionOffset = msec;
			playStartTime = (state==PlayerState.STARTED) ? System.currentTimeMillis() : 0;
		}
	}
	
	/**
	 * Only actions whose isTracked() is true replace action; others leave the last tracked one in
	 * place.
	 */
	final void setAction(final PlayerAction action) {
		if(action.isTracked()) {
			this.action = action;
		}
		if(actionListener!=null) {
			// ActionListener declares no callbacks
		}
	}

	final void setState(final PlayerState state) {
		// Setting the current state again does nothing.
		if(state!=this.state) {
			if(stateListener!=null) {
				// StateListener declares no callbacks
			}
			this.state = state;
		}
	}
	
	/**
	 * Sets the data source (file-path or http/rtsp URL) to use.
	 * 
	 * Works only in the following state:
	 * <ul>
	 * 	<li>IDLE</li>
	 * </ul>
	 * Throws IllegalStateException if it is called in an invalid state
	 * 
	 * @param path the path or URL of the content
	 * @throws IllegalArgumentException
	 * @throws IllegalStateException
	 * @throws IOException
	 */
	public final void setDataSource(final String path) throws IOException {
		setAction(PlayerAction.SET_DATA_SOURCE);
		// Checked against state directly: any state other than IDLE throws. A failure from the
		// player moves the state to ERROR before it is rethrown.
		if(state!=PlayerState.IDLE) throw new IllegalStateException();
		try {
			mediaPlayer.setDataSource(path);
			dataSourceType = DataSourceType.PATH_OR_URL;
			dataSource = path;
			// INITIALIZED must be set before isStreamingUrl(), which returns true only in a valid
			// state.
			setState(PlayerState.INITIALIZED);
			streaming = isStreamingUrl();
		}
		catch(IllegalArgumentException iae) { 
			setState(PlayerState.ERROR);
			throw iae;
		}
		catch(IllegalStateException ise) { 
			setState(PlayerState.ERROR);
			throw ise;
		}
		catch(IOException ioe) { 
			setState(PlayerState.ERROR);
			throw ioe;
		}
	}
	
	/**
	 * Sets whether the player loops around to the start when it gets to the end.
	 * Throws IllegalStateException if the action is not allowed in the current state.
	 * 
	 * @param looping whether looping should be enabled
	 */
	public final void setLooping(final boolean looping) {
		setAction(PlayerAction.SET_LOOPING);
		if(!isActionAllowed(PlayerAction.SET_LOOPING)) throw new IllegalStateException();
		mediaPlayer.setLooping(looping);
	}
	
	/**
	 * Checks whether the MediaPlayerController is valid state?
	 * 
	 * @return true if the player is in a valid state, otherwise false
	 */
	public final boolean isValidState() {
		// isPlaying() here also calls setAction(IS_PLAYING). IDLE, ERROR, STOPPED and the release
		// states are not valid.
		return (isPlaying()
			|| isPaused()
			|| (state==PlayerState.INITIALIZED)
			|| (state==PlayerState.PREPARING)
			|| (state==PlayerState.PREPARED)
			|| (state==PlayerState.PLAYBACK_COMPLETED)
		);
	}

	public final boolean isActionAllowed(final PlayerAction action) {
		return action.isAllowedIn(state);
	}
	
	/**
	 * Check the player is initialized by given URL and the URL is really streaming URL?
	 * @return streaming URL or not
	 */
	public final boolean isStreamingUrl() {
		boolean streaming = false;
		if(isValidState()) {
			if(dataSourceType==DataSourceType.PATH_OR_URL) {
				final String url = dataSource;
				// The scheme prefix is matched case-insensitively; each length guard keeps
				// substring in range, e.g. "http:" needs at least 5 characters.
				streaming = ((url!=null)
					&& (
						(url.length()>4 && "http:".equalsIgnoreCase(url.substring(0, 5))) || // Regular http
						(url.length()>5 && "https:".equalsIgnoreCase(url.substring(0, 6))) || // Secure HTTP
						(url.length()>4 && "rtsp:".equalsIgnoreCase(url.substring(0, 5))) // Streaming
					)
				);
			}
		}
		return streaming;
	}
	
	/**
	 * True only for a "file:" prefix; a plain path with no scheme gives false.
	 */
	public final boolean isLocalFile() {
		boolean local = false;
		if(isValidState()) {
			if(dataSourceType==DataSourceType.PATH_OR_URL) {
				final String url = dataSource;
				local = ((url!=null)
					&& (
						(url.length()>4 && "file:".equalsIgnoreCase(url.substring(0, 5)))
					)
				);
			}
		}
		return local;
	}
	
	/**
	 * Checks whether the MediaPlayerController is playing?
	 * 
	 * @return true if currently playing, false otherwise or if the action is not allowed
	 */
	public final boolean isPlaying() {
		setAction(PlayerAction.IS_PLAYING);
		// Returns false without touching the player when the action is not allowed.
		return (isActionAllowed(PlayerAction.IS_PLAYING)) ? mediaPlayer.isPlaying() : false; 
	}

	/**
	 * Checks whether the MediaPlayerController is paused?
	 * 
	 * @return true if currently paused, false otherwise
	 */
	public final boolean isPaused() {
		return (state==PlayerState.PAUSED);
	}
	
	/**
	 * Pause the playback.
	 * 
	 * Throws IllegalStateException if the action is not allowed in the current state.
	 */
	public final void pause() {
		setAction(PlayerAction.PAUSE);
		if(!isActionAllowed(PlayerAction.PAUSE)) throw new IllegalStateException();
		mediaPlayer.pause();
		// Folds the time played into the offset and stops the clock, e.g. offset 10000 with 3000
		// ms played since start gives 13000.
		if(streaming && playStartTime>0) {
			positionOffset += System.currentTimeMillis()-playStartTime;
			playStartTime = 0;
		}
		setState(PlayerState.PAUSED);
	}
	
	/**
	 * Resets the MediaPlayer to its uninitialized state. After calling
	 * this method, you will have to initialize it again by setting the
	 * data source and calling prepare().
	 */
	public final void reset() {
		setAction(PlayerAction.RESET);
		// Not gated by isActionAllowed; runs in any state.
		mediaPlayer.reset();
		if(streaming) {
			positionOffset = playStartTime = 0;
		}
		setState(PlayerState.IDLE);
	}

	/**
	 * Releases the underlying MediaPlayer. While it is still preparing, the
	 * release runs on a separate thread. Once released, the player can no
	 * longer be used.
	 */
	public synchronized final void release() {
		// Must be read before the state becomes RELEASING, because isPreparing() checks state.
		boolean preparing = isPreparing();
		setAction(PlayerAction.RELEASE);
		setState(PlayerState.RELEASING);
		if(preparing) {
			new Thread(new PlayerReleaser(mediaPlayer)).start();
		}
		else if(mediaPlayer!=null) {
			mediaPlayer.release();
		}
		setState(PlayerState.RELEASED);
		// recreate() is how a usable player is obtained again after this.
		mediaPlayer = null;
	}

	/**
	 * Prepares the player in the background; onPrepared follows.
	 * Throws IllegalStateException if the action is not allowed in the current state.
	 */
	public final void prepareAsync() {
		setAction(PlayerAction.PREPARE_ASYNC);
		if(!isActionAllowed(PlayerAction.PREPARE_ASYNC)) throw new IllegalStateException();
		setState(PlayerState.PREPARING);
		mediaPlayer.prepareAsync();
	}

	/**
	 * Starts or resumes playback; a stream's clock starts with it.
	 * Throws IllegalStateException if the action is not allowed in the current state.
	 */
	public final void start() {
		setAction(PlayerAction.START);
		if(!isActionAllowed(PlayerAction.START)) throw new IllegalStateException();
		mediaPlayer.start();
		if(streaming) {
			playStartTime = System.currentTimeMillis();
		}
		setState(PlayerState.STARTED);
	}

	/**
	 * Stops playback; the player must be prepared again before it can start.
	 * Throws IllegalStateException if the action is not allowed in the current state.
	 */
	public final void stop() {
		setAction(PlayerAction.STOP);
		if(!isActionAllowed(PlayerAction.STOP)) throw new IllegalStateException();
		mediaPlayer.stop();
		if(streaming) {
			positionOffset = playStartTime = 0;
		}
		setState(PlayerState.STOPPED);
	}

	/**
	 * Gets the duration of the media in milliseconds, or 0 if the action is not allowed in the
	 * current state.
	 */
	public final int getDuration() {
		setAction(PlayerAction.GET_DURATION);
		return isActionAllowed(PlayerAction.GET_DURATION) ? mediaPlayer.getDuration() : 0;
	}

	/**
	 * Gets the current playback position. For streams whose player still reports 0,
	 * the position is estimated from the last seek offset and the time played since.
	 * Returns 0 if the action is not allowed in the current state.
	 * 
	 * @return current playback position in milliseconds
	 */
	public final int getCurrentPosition() {
		setAction(PlayerAction.GET_CURRENT_POSITION);
		int msec = 0;
		if(isActionAllowed(PlayerAction.GET_CURRENT_POSITION)) {
			if(streaming) {
				msec = mediaPlayer.getCurrentPosition();
				// Estimate is offset plus time since start, e.g. offset 5000 and 2000 ms since
				// start gives 7000.
				if(msec==0) {
					if(positionOffset>0 || playStartTime>0) {
						msec = (int) positionOffset;
						if(playStartTime>0) {
							msec += (System.currentTimeMillis()-playStartTime);
						}
					}
				}
				else {
					// Once the player reports a real position, the estimate is dropped and
					// streaming is cleared, so later calls read the player directly.
					positionOffset = playStartTime = 0;
					streaming = false;
				}
			}
			else {
				msec = mediaPlayer.getCurrentPosition();
			}
		}
		return msec;
	}
}
