/*
 * The Handler binds to the creating thread's looper. task reposts itself after each callback only
 * while running is true, and it reads delay afresh each time.
 */
package com.mivorio.dev86290.app255876;

import android.os.Handler;

/**
 * Runs its callback every delay milliseconds on the creating thread while running. The owner
 * posts task to start it and removes it to stop it.
 */
final class PeriodicTimer {
	final Handler handler = new Handler();
	final Runnable task;
	long delay = 500;
	boolean running;

	PeriodicTimer(final Runnable callback) {
		task = new Runnable() {
			@Override
			public void run() {
				callback.run();
				if (running)
					handler.postDelayed(this, delay);
			}
		};
	}
}
