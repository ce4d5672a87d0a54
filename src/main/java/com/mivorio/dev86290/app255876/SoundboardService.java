/*
 * Soundboard flavour of AudioService: it supplies its own intent action strings, turns start
 * commands into playback calls, and leaves the progress, title and playback-event hooks empty. A
 * repeated play while playing restarts the clip from zero.
 */
package com.mivorio.dev86290.app255876;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.IBinder;

public class SoundboardService extends AudioService
{	      
	@Override
	public final String getPlayAction() {
		return "com.mivorio.dev86290.app255876.soundboard.action.PLAY";
	}
	@Override
	public final String getPauseAction() {
		return "com.mivorio.dev86290.app255876.soundboard.action.PAUSE";
	}
	@Override
	public final String getStopAction() {
		return "com.mivorio.dev86290.app255876.soundboard.action.STOP";
	}
	@Override
	public final String getSkipAction() {
		return "com.mivorio.dev86290.app255876.soundboard.action.SKIP";
	}
	@Override
	public final String getRewindAction() {
		return "com.mivorio.dev86290.app255876.soundboard.action.REWIND";
	}
	
	@Override
	final void restartIfPlaying(Intent intent)
	{
		// Example: pressing play on a clip already Playing seeks to 0 first, when the player
		// allows seeking, then the base method handles the intent.
		if (state == PlaybackState.Playing)
			if (player != null && player.isActionAllowed(PlayerAction.SEEK_TO))
				player.seekTo(0);
		super.restartIfPlaying(intent); 
	}

	@Override
	public IBinder onBind(Intent intent)
	{	
		return new LocalBinder<SoundboardService>(this);
	}
	
	@Override
	final int getModeOne()
	{
		return 1;
	}

	@Override
	final int getModeTwo()
	{
		return 2;
	}
	
    @Override
    public void onPrepared(MediaPlayer mp)
    {		
    	// Once the player is prepared the state becomes Playing and the notification shows the
    	// title followed by the playing label in brackets, then progress updates start.
    	setPlaybackState(PlaybackState.Playing);
    	String strTitle = getTrackTitle();
		updateNotification(strTitle + " (" + getString(R.string.audio_notification_playing) + ")");

		startProgressUpdates();
    }
    
    @Override final void requestFocus()
    {
    	// Only changes state once. No-op if already Focused or if focusHelper is null.
    	if (focusState != FocusState.Focused && focusHelper != null &&
    		focusHelper.requestFocus(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK))
		{	    		    		
    		focusState = FocusState.Focused;
		}
    }

	@Override
	protected final void showProgress(String strTitle, long currentPosition)
	{
	}
	
	@Override
	protected final void showTitle(String strTitle)
	{
	}

	@Override
	protected final void onPlaybackStarted(){}
	
	@Override
	protected final void onPlaybackPaused(){}
	
	@Override
	protected final void onPlaybackStopped(){}
	
	@Override
	protected final void onPlaybackCompleted(){}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		// A null intent or an unknown action does nothing.
		if (intent != null)
		{
			String action = intent.getAction();
			
			if ("com.mivorio.dev86290.app255876.soundboard.action.PLAY".equals(action))
			{
				restartIfPlaying(intent);
			} else if ("com.mivorio.dev86290.app255876.soundboard.action.PAUSE".equals(action))
			{
				pause(true);
			} else if ("com.mivorio.dev86290.app255876.soundboard.action.SKIP".equals(action))
			{
				skip();
			} else if ("com.mivorio.dev86290.app255876.soundboard.action.STOP".equals(action))
			{
				stop();
			} else if ("com.mivorio.dev86290.app255876.soundboard.action.REWIND".equals(action))
			{
				rewind();
			} else if ("com.mivorio.dev86290.app255876.soundboard.action.URL".equals(action))
			{
				playUrl(intent);
			} else if ("com.mivorio.dev86290.app255876.soundboard.action.PAUSE_IF_PLAYING".equals(action))
			{
				pauseIfPlaying();
			} else if ("com.mivorio.dev86290.app255876.soundboard.action.PLAY_IF_PAUSED".equals(action))
			{
				playIfPaused(intent);
			}
		}
		// Not sticky: if the process is killed, the system does not restart the service to
		// redeliver anything.
		return START_NOT_STICKY;
	}
}
