/*
 * Shows the track info dialog with only the item's title and URL when metadata could not be
 * loaded.
 */
package com.mivorio.dev86290.app255876;

final class TrackInfoErrorRunnable implements Runnable {
    final Podcast4736 podcast;
    final AudioItem item;

    TrackInfoErrorRunnable(Podcast4736 podcast, AudioItem item) {
        this.podcast = podcast;
        this.item = item;
    }

    @Override
    public final void run() {
        podcast.removeDialog(3);

        Podcast4736.clearTrackInfoTask(podcast);
        // Unlike the success path, the pending item is cleared before the fields are filled; this
        // runnable keeps its own item reference.
        Podcast4736.clearTrackInfoItem(podcast);

        podcast.trackInfoTitle = item.getTitle();
        // Metadata fields become empty strings, as in the success path's null-metadata case.
        podcast.trackInfoArtist = "";
        podcast.trackInfoAlbum = "";
        podcast.trackInfoYear = "";
        podcast.trackInfoShoutcast = "";
        podcast.trackInfoDescription = item.getUrl();

        Podcast4736.resetTrackInfoScroll(podcast);
        podcast.showingTrackInfo = true;
        podcast.showDialog(2);

        AnalyticsHelper.sendLocalEvent("Podcast", "Show Track Info", "Error (AssetFileDescriptor)");
    }
}
