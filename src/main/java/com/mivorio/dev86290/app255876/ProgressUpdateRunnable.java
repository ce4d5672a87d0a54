/*
 * Copies the audio service's position into the podcast seek bar and time text, reposting itself
 * each second while playing.
 */
package com.mivorio.dev86290.app255876;

final class ProgressUpdateRunnable implements Runnable {
    final Podcast4736 podcast;

    ProgressUpdateRunnable(Podcast4736 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        if (podcast.audioService != null) {
            if (podcast.seekBar != null) {
                int millis = podcast.audioService.getPosition();
                // -1 marks an unknown position: the bar is still set to -1, but the text shows
                // 0:00.
                if (millis != -1) {
                    podcast.seekBar.setProgress(millis);
                    Podcast4736.setCurrentTimeText(podcast, Podcast4736.formatTime(millis));
                } else {
                    podcast.seekBar.setProgress(millis);
                    Podcast4736.setCurrentTimeText(podcast, "0:00");
                }

                if (podcast.audioService.isPlaying()) {
                    // The loop ends on the first run after playback stops, and nothing runs while
                    // the service is null.
                    podcast.seekBar.postDelayed(podcast.uiUpdateRunnable, 1000);
                }
            } else {
                // Without a seek bar there is nothing to refresh.
                Podcast4736.isVerboseLogging();
            }
        }
    }
}
