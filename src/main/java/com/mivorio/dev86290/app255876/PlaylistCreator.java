/*
 * Rebuilds a Playlist from a Parcel and creates Playlist arrays of the requested size.
 */
package com.mivorio.dev86290.app255876;

import android.os.Parcel;
import android.os.Parcelable;

final class PlaylistCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel in) {
		return new Playlist(in);
	}

	@Override
	public final Object[] newArray(int size) {
		return new Playlist[size];
	}
}
