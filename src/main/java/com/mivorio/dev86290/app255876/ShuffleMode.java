/*
 * Three ways a playlist picks the track that follows the current one.
 */
package com.mivorio.dev86290.app255876;

/**
 * Order in which a playlist advances: any track at random, in order, or in a shuffled order.
 */
enum ShuffleMode {
	RANDOM, SEQUENTIAL, SHUFFLE
}
