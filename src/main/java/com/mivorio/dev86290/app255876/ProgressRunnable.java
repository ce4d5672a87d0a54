/*
 * Refreshes the episode seek bar and time text from the audio service while it is playing or
 * paused, and reposts itself every second while playing.
 */
package com.mivorio.dev86290.app255876;

final class ProgressRunnable implements Runnable {
    final Podcast4736_Episode episode;

    ProgressRunnable(Podcast4736_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void run() {
        boolean isThisTrackPlaying;
        if (episode.seekBar != null && episode.audioService != null && (episode.audioService.isPlaying() || episode.audioService.isPaused())) {
            isThisTrackPlaying = true;
            // Only when the service is on this screen's playlist and trackIndex is the bar
            // updated; another track's position is ignored.
            if (episode.playlist == null || !episode.playlist.isSameAs(episode.audioService.getPlaylist()) || episode.audioService.getCurrentIndex() != episode.trackIndex) {
                isThisTrackPlaying = false;
            }
            if (isThisTrackPlaying) {
                int position = episode.audioService.getPosition();
                // A zero or negative position shows as the start, 0:00.
                if (position > 0) {
                    episode.seekBar.setProgress(position);
                    episode.setCurrentTimeText(TimeFormat.formatMillis(position));
                } else {
                    episode.seekBar.setProgress(0);
                    episode.setCurrentTimeText("0:00");
                }
            }
            if (episode.audioService.isPlaying()) {
                // Reposting stops once playback is no longer playing, so a paused screen gets this
                // one update and no loop.
                episode.seekBar.postDelayed(episode.positionUpdater, 1000);
            }
        }
    }
}
