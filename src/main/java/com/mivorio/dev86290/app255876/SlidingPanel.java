/*
 * A LinearLayout panel that slides up from the bottom of a RelativeLayout parent and slides and
 * fades out, driven by setOpen; the slide duration comes from a styled attribute.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout
{
	private int duration = 300;
	private boolean open = false;
	private Animation fadeAnimation = null;
	Animation.AnimationListener animationListener = new BannerAnimationListener(this);

	public SlidingPanel(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		// The slide duration in milliseconds, 300 if unset.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
		duration = a.getInt(R.styleable.SlidingPanel_slideDuration, 300);
		a.recycle();
		
		fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
	}

	public final void setOpen(boolean bVisible, boolean bAnimate)
	{
		// Calls that repeat the current state do nothing, so no animation restarts.
		if (bVisible != open)
		{
			Rect rect = new Rect();
			// True when some part of the view is on screen; a panel that is not visible is closed
			// by going GONE at once instead of animating.
			boolean bViewVis = this.getLocalVisibleRect(rect);

			TranslateAnimation ta = null;
			AnimationSet anim = new AnimationSet(true);
			open = bVisible;
			if (open)
			{
				// Replaces the layout params, so the parent is expected to be a RelativeLayout;
				// the panel is pinned to its bottom edge at full width.
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				this.setLayoutParams(lp);
				
				this.setVisibility(View.VISIBLE);
				if (bAnimate)
				{					
					ta = new TranslateAnimation(0, 0, this.getHeight(), 0);
					anim.addAnimation(ta);
				}
			}
			else
			{
				if (bAnimate && bViewVis)
				{					
					ta = new TranslateAnimation(0, 0, 0, this.getHeight());
					// On close the view is not hidden here; the listener receives the end of the
					// slide-out.
					ta.setAnimationListener(this.animationListener);
					anim.addAnimation(fadeAnimation);
					anim.addAnimation(ta);
				}
				else
					this.setVisibility(View.GONE);
			}

			if (bAnimate && ta != null)
			{
				anim.setDuration(duration);
				anim.setInterpolator(new AccelerateInterpolator(1.0f));
				this.startAnimation(anim);
			}
		}
	}
}
