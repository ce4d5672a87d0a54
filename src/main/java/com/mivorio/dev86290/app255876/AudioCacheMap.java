/*
 * Holds one CacheItem per URL and implements PlaybackStore over them. The getters fall back to an
 * empty item without adding anything, while the put and set methods create the entry first. The
 * same field sequence is used for Parcel transport and for the DataOutputStream file that
 * AudioCacheSaver writes and AudioCacheLoader reads back.
 */
package com.mivorio.dev86290.app255876;

import android.os.Environment;
import android.os.Parcel;
import android.os.Parcelable;
import android.webkit.URLUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The download cache's entries, keyed by episode URL. Setting a value of an unknown URL adds its
 * entry; state changes go to the one listener. Downloads go into the app's folder on external
 * storage.
 */
final class AudioCacheMap implements PlaybackStore, Parcelable {
	public static final Parcelable.Creator CREATOR = new CacheMapCreator();
	static final AudioCacheMap DEFAULT = new AudioCacheMap();

	/**
	 * LinkedHashMap keeps insertion order, so saving and reloading keep entries in the order they
	 * were first written.
	 */
	private final Map<String, CacheItem> entries = new LinkedHashMap<String, CacheItem>();
	private StateListener listener;

	AudioCacheMap() {
	}

	AudioCacheMap(Parcel in) {
		// Must read the fields in the order writeToParcel writes them: key, cached as 0 or 1,
		// status name, position, path.
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			CacheItem item = new CacheItem();
			String key = in.readString();
			item.cached = in.readInt() != 0;
			item.state = DownloadStatus.valueOf(in.readString());
			item.position = in.readInt();
			item.path = in.readString();
			entries.put(key, item);
		}
	}

	/**
	 * Reads the entries that write saved.
	 */
	AudioCacheMap(DataInputStream in) throws IOException {
		int count = in.readInt();
		for (int i = 0; i < count; i++) {
			CacheItem item = new CacheItem();
			String key = in.readUTF();
			item.cached = in.readBoolean();
			// valueOf throws IllegalArgumentException on an unknown name, which AudioCacheLoader
			// reports as ERROR; a file cut short throws EOFException.
			item.state = DownloadStatus.valueOf(in.readUTF());
			item.position = in.readInt();
			item.path = in.readUTF();
			entries.put(key, item);
		}
	}

	/**
	 * The field order here is the format that the DataInputStream constructor reads back.
	 */
	void write(DataOutputStream out) throws IOException {
		out.writeInt(entries.size());
		for (Map.Entry<String, CacheItem> entry : entries.entrySet()) {
			CacheItem item = entry.getValue();
			out.writeUTF(entry.getKey());
			out.writeBoolean(item.cached);
			out.writeUTF(item.state.name());
			out.writeInt(item.position);
			out.writeUTF(item.path);
		}
	}

	/**
	 * Creates and stores a fresh item for an unknown key, so every put or set adds an entry and
	 * isPresent turns true.
	 */
	private CacheItem entry(String key) {
		CacheItem item = entries.get(key);
		if (item == null) {
			item = new CacheItem();
			entries.put(key, item);
		}
		return item;
	}

	@Override
	public CacheItem getItem(String key) {
		CacheItem item = entries.get(key);
		// An unknown key returns CacheItem.empty() and leaves the map unchanged.
		return item != null ? item : CacheItem.empty();
	}

	@Override
	public String getString(String key) {
		return getItem(key).path;
	}

	@Override
	public String getPath(String key) {
		return getItem(key).path;
	}

	/**
	 * The local file a download of the URL goes to, in the download folder.
	 */
	@Override
	public String getDownloadPath(String key) {
		// The hex hash code keeps names from different URLs apart, and a negative hash prints as
		// eight hex digits with no minus sign. Example: a URL ending in /ep1.mp3 whose hash code
		// were 0x1a2b would give 1a2b-ep1.mp3.
		String name = Integer.toHexString(key.hashCode()) + "-" + URLUtil.guessFileName(key, null, null);
		return new File(getDownloadFolder(), name).getPath();
	}

	@Override
	public DownloadStatus getState(String key) {
		return getItem(key).state;
	}

	@Override
	public boolean isPresent(String key) {
		return entries.containsKey(key);
	}

	@Override
	public boolean isReady(String key) {
		return getItem(key).cached;
	}

	@Override
	public void putString(String key, String value) {
		entry(key).path = value;
	}

	@Override
	public void putBoolean(String key, boolean value) {
		entry(key).cached = value;
	}

	@Override
	public void putInt(String key, int value) {
		entry(key).position = value;
	}

	@Override
	public void setState(String key, DownloadStatus status) {
		// The status is stored before the listener hears of it, so the listener reads the new
		// value.
		entry(key).state = status;
		if (listener != null)
			listener.onStateChanged(key, status);
	}

	@Override
	public void putItem(String key, int value, DownloadStatus status) {
		// The position is set first and the status goes through setState, so the listener sees
		// both.
		entry(key).position = value;
		setState(key, status);
	}

	@Override
	public int getInt(String key) {
		return getItem(key).position;
	}

	@Override
	public void addListener(StateListener listener) {
		// Replaces any earlier listener; only one is kept.
		this.listener = listener;
	}

	/**
	 * The folder downloads go to: the app's own folder on external storage.
	 */
	@Override
	public String getDownloadFolder() {
		return new File(Environment.getExternalStorageDirectory(),
				"Android/data/com.mivorio.dev86290.app255876/cache/podcasts").getPath();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(entries.size());
		for (Map.Entry<String, CacheItem> entry : entries.entrySet()) {
			CacheItem item = entry.getValue();
			dest.writeString(entry.getKey());
			dest.writeInt(item.cached ? 1 : 0);
			dest.writeString(item.state.name());
			dest.writeInt(item.position);
			dest.writeString(item.path);
		}
	}
}
