/*
 * A Runnable that starts an animation on a view later, but only if the view still exists, an
 * animation was given, and the view is not GONE.
 */
package com.mivorio.dev86290.app255876;

import android.view.View;
import android.view.animation.Animation;

import java.lang.ref.WeakReference;

final class AnimationStarter implements Runnable {
	/**
	 * Held weakly, so a queued runnable does not keep a detached view and its activity alive.
	 */
	private final WeakReference<View> viewRef;
	private final Animation animation;

	public AnimationStarter(View v, Animation a) {
		this.viewRef = new WeakReference<>(v);
		this.animation = a;
	}

	@Override
	public final void run() {
		final View view = this.viewRef.get();

		if ((view != null) && (this.animation != null) && (view.getVisibility() != View.GONE)) {
			view.startAnimation(this.animation);
		}
	}
}
