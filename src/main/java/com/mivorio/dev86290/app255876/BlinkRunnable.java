package com.mivorio.dev86290.app255876;

import android.view.View;

final class BlinkRunnable implements Runnable {
    final Podcast4736 podcast;

    BlinkRunnable(Podcast4736 podcast) {
        this.podcast = podcast;
    }

    @Override
    public final void run() {
        // Each run flips blinkVisible, so repeated posting makes the current time alternate between
        // visible and invisible. It does nothing while the view is null.
        if (podcast.currentTimeView != null) {
            if (podcast.blinkVisible) {
                podcast.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                podcast.currentTimeView.setVisibility(View.INVISIBLE);
            }

            podcast.blinkVisible = !podcast.blinkVisible;
        }
    }
}
