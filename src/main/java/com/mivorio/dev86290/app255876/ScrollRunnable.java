package com.mivorio.dev86290.app255876;

import android.widget.ScrollView;

final class ScrollRunnable implements Runnable {
    final Podcast4736 podcast;
    final ScrollView scrollView;

    ScrollRunnable(Podcast4736 podcast, ScrollView view) {
        this.podcast = podcast;
        this.scrollView = view;
    }

    @Override
    public final void run() {
        // trackInfoScrollY is read when the runnable runs, not when it is built, so the latest saved
        // offset is applied.
        scrollView.scrollTo(0, podcast.trackInfoScrollY);
    }
}
