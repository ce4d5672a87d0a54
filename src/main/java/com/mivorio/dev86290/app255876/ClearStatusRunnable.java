package com.mivorio.dev86290.app255876;

final class ClearStatusRunnable implements Runnable {
    final Podcast4736_Episode.AudioCacheServiceReceiver receiver;

    ClearStatusRunnable(Podcast4736_Episode.AudioCacheServiceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // Live playback state wins. The stored state for the current key is used only when the
        // service is absent, or neither playing nor paused.
        if (receiver.episode.audioService != null) {
            if (receiver.episode.audioService.isPlaying()) {
                Podcast4736_Episode.applyCacheState(receiver.episode, DownloadStatus.PLAYING);
            } else if (receiver.episode.audioService.isPaused()) {
                Podcast4736_Episode.applyCacheState(receiver.episode, DownloadStatus.PAUSED);
            } else if (receiver.episode.audioCacheService != null) {
                Podcast4736_Episode.applyCacheState(receiver.episode, receiver.episode.audioCacheService.getState(receiver.episode.getCurrentKey()));
            }
        } else if (receiver.episode.audioCacheService != null) {
            Podcast4736_Episode.applyCacheState(receiver.episode, receiver.episode.audioCacheService.getState(receiver.episode.getCurrentKey()));
        }

        // Progress refreshes in every branch, including when neither service is bound.
        receiver.episode.refreshProgress();
    }
}
