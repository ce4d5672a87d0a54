/*
 * Acts only on user drags while an audio service is bound. It seeks the service only when the
 * service is on this screen's track, then updates the time text and stores the position in the
 * cache service.
 */
package com.mivorio.dev86290.app255876;

import android.widget.SeekBar;

final class SeekChangeListener implements SeekBar.OnSeekBarChangeListener {
    final Podcast4736_Episode episode;

    SeekChangeListener(Podcast4736_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        boolean forStream;
        // Progress set from code, such as the once-a-second refresh, arrives with fromUser false
        // and is ignored here, as is any drag while no audio service is bound.
        if (fromUser && episode.audioService != null) {
            forStream = true;
            if (episode.playlist == null || !episode.playlist.isSameAs(episode.audioService.getPlaylist()) || episode.audioService.getCurrentIndex() != episode.trackIndex) {
                forStream = false;
            }
            if (forStream) {
                episode.audioService.seekTo(progress);
            }
            episode.setCurrentTimeText(TimeFormat.formatMillis(progress));
            if (episode.cacheService != null) {
                // The position is stored for the shown episode even when the service did not seek.
                episode.cacheService.putInt(episode.getCurrentUrl(), progress);
            }
        }
    }

    /**
     * Touch start and stop need no action; all the work happens per progress change.
     */
    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }
}
