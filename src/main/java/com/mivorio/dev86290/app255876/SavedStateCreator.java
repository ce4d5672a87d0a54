/*
 * Rebuilds SlidingPanel$SavedState objects from a Parcel through their Parcel constructor, and
 * makes arrays of the requested size for the Parcelable framework.
 */
package com.mivorio.dev86290.app255876;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for SlidingPanel$SavedState; newArray must return the typed array.
 */
final class SavedStateCreator implements Parcelable.Creator<SlidingPanel$SavedState> {
	@Override
	public SlidingPanel$SavedState createFromParcel(Parcel in) {
		return new SlidingPanel$SavedState(in);
	}

	@Override
	public SlidingPanel$SavedState[] newArray(int size) {
		return new SlidingPanel$SavedState[size];
	}
}
