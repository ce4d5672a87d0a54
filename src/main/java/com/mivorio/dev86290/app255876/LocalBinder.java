/*
 * Returns the object given at construction unchanged, so a client in the same process calls the
 * service directly.
 */
package com.mivorio.dev86290.app255876;

import android.os.Binder;

/**
 * Hands a bound service's own object to clients in the same process.
 */
final class LocalBinder<T> extends Binder {
	private final T service;

	LocalBinder(T service) {
		this.service = service;
	}

	T getService() {
		return service;
	}
}
