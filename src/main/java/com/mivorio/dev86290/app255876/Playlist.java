/*
 * Holds a podcast playlist's fixed data, which it reads from and writes to JSON, together with the
 * playback position and modes, which live only in memory and in parcels. Navigation goes through
 * step, which walks an order list built on demand. That list is the identity order in sequential
 * mode and a shuffled copy in shuffle mode; random mode skips it and picks a fresh index. Identity
 * checks come in three strengths: isSameAs compares ids, matches also compares items and the
 * current index, and isStaleFor compares the expansion times of the same playlist.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * The podcast's episodes in order, with the track being played and how the list advances. The
 * id is the playlist's path ("folder/name"); it identifies the playlist across saves and
 * expansions. The timestamp is the time the playlist was expanded.
 */
public final class Playlist implements Parcelable {
	public static final Parcelable.Creator CREATOR = new PlaylistCreator();

	/**
	 * One generator for all playlists, used both for shuffling and for random picks.
	 */
	private static final Random random = new Random();

	private String id;
	private String title;
	private String description;
	private String imageUrl;
	private String link;
	private String author;
	private String name;
	private long timestamp;
	private final List<AudioItem> items = new ArrayList<AudioItem>();

	/**
	 * -1 means that no track is current.
	 */
	private int currentIndex = -1;
	private ShuffleMode shuffleMode = ShuffleMode.SEQUENTIAL;
	private RepeatMode repeatMode = RepeatMode.OFF;
	private PlaybackState state = PlaybackState.Stopped;
	/**
	 * Item indexes in play order; null until step needs it, and dropped when the shuffle mode
	 * changes.
	 */
	private List<Integer> shuffleOrder;

	Playlist(String id, String title, String description, String imageUrl, String link, String author,
			String name, List<AudioItem> items, long timestamp) {
		this.id = id;
		this.title = title;
		this.description = description;
		this.imageUrl = imageUrl;
		this.link = link;
		this.author = author;
		this.name = name;
		// Copies the item references into this playlist's own list, so later changes to the
		// caller's list do not reach it.
		this.items.addAll(items);
		this.timestamp = timestamp;
	}

	/**
	 * Rebuilds a saved playlist from the file its cache has read; a file without a whole playlist
	 * throws.
	 */
	Playlist(PlaylistCache cache, Context context) throws IOException {
		try {
			read(cache.json);
		} catch (JSONException e) {
			// A missing key or a malformed item ends as an IOException.
			throw new IOException(e);
		}
	}

	Playlist(Parcel in) {
		try {
			read(new JSONObject(in.readString()));
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		// Read in exactly the order that writeToParcel writes, so changing one side needs the same
		// change on the other.
		currentIndex = in.readInt();
		shuffleMode = ShuffleMode.valueOf(in.readString());
		repeatMode = RepeatMode.valueOf(in.readString());
		state = PlaybackState.valueOf(in.readString());
	}

	/**
	 * Every key is required: getString and getLong throw JSONException when one is missing. Items
	 * are appended to the list.
	 */
	private void read(JSONObject json) throws JSONException {
		id = json.getString("id");
		title = json.getString("title");
		description = json.getString("description");
		imageUrl = json.getString("imageUrl");
		link = json.getString("link");
		author = json.getString("author");
		name = json.getString("name");
		timestamp = json.getLong("timestamp");
		JSONArray array = json.getJSONArray("items");
		for (int i = 0; i < array.length(); i++)
			items.add(new AudioItem(array.getJSONObject(i)));
	}

	/**
	 * What the saved file holds: the playlist's identity, texts, expansion time and items.
	 */
	JSONObject toJson() throws JSONException {
		JSONArray array = new JSONArray();
		for (AudioItem item : items)
			array.put(item.toJson());
		// The current index, the modes and the state are not saved, so a playlist read from a file
		// starts stopped, with no current track.
		return new JSONObject().put("id", id).put("title", title).put("description", description)
				.put("imageUrl", imageUrl).put("link", link).put("author", author).put("name", name)
				.put("timestamp", timestamp).put("items", array);
	}

	/**
	 * The podcast's playlist is expanded from its track arrays when they hold any track.
	 */
	static boolean isExpandable(Context context) {
		return context.getResources().getStringArray(R.array.Podcast4736_track_files).length > 0;
	}

	static boolean isForceResync() {
		return false;
	}

	String getId() {
		return id;
	}

	String getTitle() {
		return title;
	}

	String getDescription() {
		return description;
	}

	String getImageUrl() {
		return imageUrl;
	}

	String getLink() {
		return link;
	}

	String getAuthor() {
		return author;
	}

	/**
	 * The folder part of the path: the asset folder of asset tracks, and the key that the episode
	 * screen's class name contains.
	 */
	String getFolder() {
		int slash = id.lastIndexOf('/');
		// For the id "podcasts/show" the folder is "podcasts"; an id without a slash gives an
		// empty string.
		return slash >= 0 ? id.substring(0, slash) : "";
	}

	/**
	 * The class name of the screen that shows one episode.
	 */
	String getName() {
		return name;
	}

	int getSize() {
		return items.size();
	}

	boolean isValidIndex(int index) {
		return index >= 0 && index < items.size();
	}

	AudioItem getItem(int index) {
		return isValidIndex(index) ? items.get(index) : null;
	}

	String getUri(int index) {
		AudioItem item = getItem(index);
		return item != null ? item.getUrl() : null;
	}

	int indexOf(AudioItem item) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).matches(item))
				return i;
		}
		return -1;
	}

	int indexOfUri(String url) {
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i).getUrl().equals(url))
				return i;
		}
		return -1;
	}

	int getCurrentIndex() {
		return currentIndex;
	}

	void setCurrentIndex(int index) {
		currentIndex = index;
	}

	boolean isCurrentIndex(int index) {
		// -1 never counts as current, even when no track is selected.
		return index != -1 && index == currentIndex;
	}

	AudioItem getCurrentItem() {
		return getItem(currentIndex);
	}

	ShuffleMode getShuffleMode() {
		return shuffleMode;
	}

	void setShuffleMode(ShuffleMode mode) {
		shuffleMode = mode;
		shuffleOrder = null;
	}

	RepeatMode getRepeatMode() {
		return repeatMode;
	}

	void setRepeatMode(RepeatMode mode) {
		repeatMode = mode;
	}

	PlaybackState getState() {
		return state;
	}

	void setState(PlaybackState state) {
		this.state = state;
	}

	/**
	 * Moves to the track after the current one in the shuffle mode's order; past the last one it
	 * wraps only when all tracks repeat. When a track has ended by itself, repeating one track
	 * stays on it. Returns false when there is no track to move to.
	 */
	boolean next(TrackAdvance advance) {
		// Only an automatic advance stays on the track; any other advance in ONE_TRACK mode still
		// moves on.
		if (advance == TrackAdvance.AUTOMATIC && repeatMode == RepeatMode.ONE_TRACK && getCurrentItem() != null)
			return true;
		return step(1);
	}

	/**
	 * Moves to the track before the current one, wrapping like next.
	 */
	boolean previous() {
		return step(-1);
	}

	private boolean step(int direction) {
		int size = items.size();
		if (size == 0)
			return false;
		if (shuffleMode == ShuffleMode.RANDOM) {
			// Random mode ignores the repeat mode and may pick the current track again.
			currentIndex = random.nextInt(size);
			return true;
		}
		List<Integer> order = getOrder();
		// With no current track, indexOf gives -1, so a forward step lands on position 0, the
		// first track of the order.
		int position = order.indexOf(Integer.valueOf(currentIndex)) + direction;
		if (currentIndex == -1 && direction < 0)
			position = size - 1;
		// With three tracks in sequential order and track 2 current, next gives position 3. With
		// ALL_TRACKS this wraps to (3 + 3) % 3 = 0; otherwise false is returned and the current
		// track stays unchanged.
		if (position < 0 || position >= size) {
			if (repeatMode != RepeatMode.ALL_TRACKS)
				return false;
			position = (position + size) % size;
		}
		currentIndex = order.get(position).intValue();
		return true;
	}

	private List<Integer> getOrder() {
		// Rebuilt when the item count changes, so a stale order never indexes past the list; every
		// rebuild reshuffles.
		if (shuffleOrder == null || shuffleOrder.size() != items.size()) {
			shuffleOrder = new ArrayList<Integer>();
			for (int i = 0; i < items.size(); i++)
				shuffleOrder.add(Integer.valueOf(i));
			if (shuffleMode == ShuffleMode.SHUFFLE)
				Collections.shuffle(shuffleOrder, random);
		}
		return shuffleOrder;
	}

	/**
	 * The same playlist: the same id, whatever its items.
	 */
	boolean isSameAs(Playlist other) {
		return other != null && id.equals(other.id);
	}

	/**
	 * The same playlist with the same items in the same order, at the same current track.
	 */
	boolean matches(Playlist other) {
		// The current index must match as well, so the same list playing another track does not
		// match.
		if (!isSameAs(other) || other.items.size() != items.size() || other.currentIndex != currentIndex)
			return false;
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).matches(other.items.get(i)))
				return false;
		}
		return true;
	}

	/**
	 * The same playlist, expanded earlier than the other copy.
	 */
	boolean isStaleFor(Playlist other) {
		// Equal timestamps do not count as stale.
		return isSameAs(other) && timestamp < other.timestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			// The JSON carries the items, and the fields written after it carry the in-memory
			// playback state; shuffleOrder is not written and is rebuilt on demand.
			dest.writeString(toJson().toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		dest.writeInt(currentIndex);
		dest.writeString(shuffleMode.name());
		dest.writeString(repeatMode.name());
		dest.writeString(state.name());
	}
}
