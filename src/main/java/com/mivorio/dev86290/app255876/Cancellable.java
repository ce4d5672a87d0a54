/*
 * A single cancel method, shaped like Future.cancel, for stopping background work.
 */
package com.mivorio.dev86290.app255876;

/**
 * Background work that can be called off.
 */
interface Cancellable {
	boolean cancel(boolean mayInterruptIfRunning);
}
