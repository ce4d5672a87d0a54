/*
 * Maps each ShuffleMode ordinal to a fixed number from 1 to 3; slots not set stay 0.
 */
package com.mivorio.dev86290.app255876;

final class ShuffleModeMap {
	static final int[] shuffleModeIndex = new int[ShuffleMode.values().length];

	static {
		// Each store is guarded: if a constant is missing at run time, NoSuchFieldError is
		// swallowed and that slot stays 0.
		try {
			shuffleModeIndex[ShuffleMode.RANDOM.ordinal()] = 1;
		} catch (NoSuchFieldError e) {}
		try {
			shuffleModeIndex[ShuffleMode.SEQUENTIAL.ordinal()] = 2;
		} catch (NoSuchFieldError e) {}
		try {
			shuffleModeIndex[ShuffleMode.SHUFFLE.ordinal()] = 3;
		} catch (NoSuchFieldError e) {}
	}
}
