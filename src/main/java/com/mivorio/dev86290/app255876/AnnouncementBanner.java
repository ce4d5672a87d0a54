/*
 * Base for a banner that subclasses describe by a stub id, a layout, an enabled flag and an
 * onInflated hook, with empty lifecycle hooks they may override. The first show inflates a
 * ViewStub in the activity's layout, only on tablets, and hides the stub when nothing was shown.
 * The second show inflates the layout into a given root view and, on phones, schedules a slide-out
 * animation chosen by the AdConfig value.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public abstract class AnnouncementBanner {
   private boolean hidden = false;
   boolean visible = false;
   ActivityViewListener bannerHost;

   protected abstract int getStubId();

   protected abstract int getLayoutId();

   protected abstract boolean isEnabled();

   /**
    * Returns whether the inflated view became a usable banner; the stub-based show returns this
    * value and hides the stub when it is false, while the root-view show ignores it.
    */
   protected abstract boolean onInflated(Activity activity, View view);

   protected void onResume(Activity activity) {
   }

   protected void onPause(Activity activity) {
   }

   protected void onDestroy(Activity activity) {
   }

   public boolean show(Activity activity) {
      boolean result = false;
      if(this.isEnabled() && activity != null) {
         ViewStub viewStub = (ViewStub)activity.findViewById(this.getStubId());
         if(activity != null && viewStub != null) {
            // On other devices nothing is inflated, result stays false and the stub is set to GONE
            // below.
            if(TabletChecker.isTablet(activity)) {
               float scale = 1.0F;
               if(activity != null) {
                  scale = activity.getResources().getDisplayMetrics().density;
               }

               // 50dp minimum height in pixels
               int pixels = (int)(scale * 50.0F + 0.5F);
               // The layout must be set before inflate(), which replaces the stub in its parent
               // and can be called only once per stub.
               viewStub.setLayoutResource(this.getLayoutId());
               // The inflated view keeps its layout's own id.
               viewStub.setInflatedId(View.NO_ID);
               View inflatedView = viewStub.inflate();
               if(inflatedView != null) {
                  // With density 2.0, pixels is (int)(2.0 * 50 + 0.5) = 100; the added 0.5 makes
                  // the cast round to nearest instead of truncating, and the guard skips a zero
                  // result.
                  if(pixels > 0) {
                     inflatedView.setMinimumHeight(pixels);
                  }

                  result = this.onInflated(activity, inflatedView);
               }
            }

            // Reached whenever the banner was not shown: not a tablet, inflate gave null, or
            // onInflated returned false.
            if(!result) {
               viewStub.setVisibility(View.GONE);
            }
         }
      }

      return result;
   }

   /**
    * Unlike the stub-based show, this adds the view even when onInflated returns false, and
    * returns true whenever a view was added to rootView.
    */
   public boolean show(Activity activity, ViewGroup rootView, AdConfig config) {
      boolean result = false;
      if(activity != null && rootView != null) {
         LayoutInflater inflater = activity.getLayoutInflater();
         int layoutId = this.getLayoutId();
         View view = null;
         if(this.isEnabled() && inflater != null) {
            // Inflating with a null parent means the layout root's own layout parameters are not
            // applied; addView then gives it the root's default parameters.
            view = inflater.inflate(layoutId, null);
            if(view != null) {
               this.onInflated(activity, view);
            }
         }

         if(view != null) {
            rootView.addView(view);
            // On phones, slide the banner out of view after 20 seconds
            switch(config) {
            case UP:
               if(PhoneChecker.isPhone(activity)) {
                  Handler handler = new Handler();
                  // Moves from its own position by one full height upward (-1.0 relative to self),
                  // so the banner leaves through the top edge.
                  TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F);
                  animation.setDuration(500L);
                  animation.setInterpolator(new AccelerateInterpolator(1.0F));
                  animation.setAnimationListener(new BannerAnimationListener(view));
                  // The Handler binds to the calling thread's looper, so this show must run on a
                  // thread with a looper, normally the UI thread; the slide starts 20000 ms later.
                  handler.postDelayed(new AnimationStarter(view, animation), 20000L);
               }
               break;
            case DOWN:
               if(PhoneChecker.isPhone(activity)) {
                  Handler handler = new Handler();
                  // Mirror of the UP case: 1.0 relative to self slides the banner down by its full
                  // height.
                  TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
                  animation.setDuration(500L);
                  animation.setInterpolator(new AccelerateInterpolator(1.0F));
                  animation.setAnimationListener(new BannerAnimationListener(view));
                  handler.postDelayed(new AnimationStarter(view, animation), 20000L);
                  // Returns true at once; the shared path below would also set result to true, so
                  // both give the same answer.
                  return true;
               }
               break;
            default:
               break;
            }

            result = true;
         }
      }

      return result;
   }
}
