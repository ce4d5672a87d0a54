/*
 * When stream info arrives, removes dialog 3 and clears the pending track-info task. It then fills
 * the podcast screen's track-info fields from the stream instead of file tags, blanking artist,
 * album and year, opens dialog 2 and logs an analytics event.
 */
package com.mivorio.dev86290.app255876;

/**
 * Fills the track-info fields from a live stream's title and station name and swaps dialog 3 for
 * dialog 2.
 */
final class StreamTrackInfoCallback implements StreamInfoListener {
	final Podcast4736 podcast;
	final AudioItem item;

	StreamTrackInfoCallback(Podcast4736 podcast, AudioItem item) {
		this.podcast = podcast;
		this.item = item;
	}

	@Override
	public void onStreamInfo(String streamTitle, String stationName) {
		podcast.removeDialog(3);
		Podcast4736.clearTrackInfoTask(podcast);
		// A null or empty stream title falls back to the item's title; the item's URL fills the
		// description.
		podcast.trackInfoTitle = streamTitle != null && streamTitle.length() > 0 ? streamTitle : item.getTitle();
		podcast.trackInfoArtist = "";
		podcast.trackInfoAlbum = "";
		podcast.trackInfoYear = "";
		podcast.trackInfoShoutcast = stationName;
		podcast.trackInfoDescription = item.getUrl();
		Podcast4736.resetTrackInfoScroll(podcast);
		podcast.showingTrackInfo = true;
		Podcast4736.clearTrackInfoItem(podcast);
		podcast.showDialog(2);
		AnalyticsHelper.sendLocalEvent("Podcast", "Show Track Info", "Stream");
	}
}
