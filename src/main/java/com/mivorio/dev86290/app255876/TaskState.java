/*
 * Lifecycle of a background playlist task, from PENDING through RUNNING to DONE, ERROR or
 * CANCELLED.
 */
package com.mivorio.dev86290.app255876;

/**
 * Progress of a background playlist task; it may be set from another thread.
 */
enum TaskState {
	PENDING, RUNNING, DONE, ERROR, CANCELLED
}
