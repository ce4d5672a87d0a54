package com.mivorio.dev86290.app255876;

final class ClearStatusRunnable implements Runnable {
    final Podcast4736_Episode$AudioCacheServiceReceiver receiver;

    ClearStatusRunnable(Podcast4736_Episode$AudioCacheServiceReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        // Live playback state wins. The stored state for the shown episode is used only when the
        // service is absent, or neither playing nor paused.
        if (receiver.episode.audioService != null) {
            if (receiver.episode.audioService.isPlaying()) {
                receiver.episode.setStatusText(DownloadStatus.PLAYING);
            } else if (receiver.episode.audioService.isPaused()) {
                receiver.episode.setStatusText(DownloadStatus.PAUSED);
            } else if (receiver.episode.cacheService != null) {
                receiver.episode.setStatusText(receiver.episode.cacheService.getState(receiver.episode.getCurrentUrl()));
            }
        } else if (receiver.episode.cacheService != null) {
            receiver.episode.setStatusText(receiver.episode.cacheService.getState(receiver.episode.getCurrentUrl()));
        }

        // Progress refreshes in every branch, including when neither service is bound.
        receiver.episode.refreshPlayback();
    }
}
