package com.mivorio.dev86290.app255876;

import android.view.View;

final class TimerCallback implements Runnable {
    final Podcast4736_Episode episode;

    TimerCallback(Podcast4736_Episode episode) {
        this.episode = episode;
    }

    @Override
    public final void run() {
        // Each run flips blinkVisible, so repeated posting makes the current time alternate between
        // visible and invisible. It does nothing while the view is null.
        if (episode.currentTimeText != null) {
            if (episode.blinkVisible) {
                episode.currentTimeText.setVisibility(View.VISIBLE);
            } else {
                episode.currentTimeText.setVisibility(View.INVISIBLE);
            }

            episode.blinkVisible = !episode.blinkVisible;
        }
    }
}
