/*
 * Sets the given view to GONE when an animation ends, so a view animated out also stops taking
 * layout space; start and repeat are ignored.
 */
package com.mivorio.dev86290.app255876;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the animated view once its hiding animation has ended.
 */
final class BannerAnimationListener implements Animation.AnimationListener {
	private final View view;

	BannerAnimationListener(View view) {
		this.view = view;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		view.setVisibility(View.GONE);
	}
}
