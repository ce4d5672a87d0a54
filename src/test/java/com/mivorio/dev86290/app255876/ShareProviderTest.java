/*
 * Tests ShareActionProvider and its ActivityChooserView against two share targets registered with
 * the package manager. shareView builds the provider as a screen does: history file name, then
 * share intent, then action view, which it attaches to the activity before idling the main looper.
 * The test picks the second target from the expanded list and checks that it receives the share
 * intent and becomes the default. A second view then shows that the choice was kept in the history
 * file and is offered through the default button.
 */
package com.mivorio.dev86290.app255876;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareProviderTest {
	/**
	 * Builds a minimal ResolveInfo whose label is the package name, so list rows have text without
	 * any resources.
	 */
	private static ResolveInfo target(String packageName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Share";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = packageName;
		info.nonLocalizedLabel = packageName;
		return info;
	}

	/** The share item's provider as the menu inflater makes it, with the screens' two calls. */
	private static ActivityChooserView shareView(Activity activity, Intent share) {
		ShareActionProvider provider = new ShareActionProvider(activity);
		// Both views use the same history file name, which is what lets the second view read the
		// choice made in the first.
		provider.setShareHistoryFileName("share_history.xml");
		provider.setShareIntent(share);
		ActivityChooserView view = (ActivityChooserView) provider.onCreateActionView();
		FrameLayout bar = new FrameLayout(activity);
		bar.addView(view);
		activity.setContentView(bar);
		// Idling lets posted layout and chooser work finish before the view is used.
		shadowOf(Looper.getMainLooper()).idle();
		return view;
	}

	@Test
	public void theChosenAppGetsTheIntentAndComesFirstFromThenOn() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Listening to Episode 1");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, target("org.example.mail"));
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(share, target("org.example.chat"));

		ActivityChooserView view = shareView(activity, share);
		view.expandButton.performClick();
		ListView list = view.getListPopupWindow().getListView();
		assertEquals(2, list.getAdapter().getCount());
		// With no history yet, registration order holds and mail comes first.
		assertEquals("org.example.mail", ((ResolveInfo) list.getAdapter().getItem(0)).activityInfo.packageName);

		// Position 1 is the chat target, the one not first in the list.
		list.performItemClick(null, 1, 1);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals("org.example.chat", started.getComponent().getPackageName());
		assertEquals("Listening to Episode 1", started.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals("org.example.chat", view.adapter.getDefaultActivity().activityInfo.packageName);

		ActivityChooserView again = shareView(activity, share);
		assertEquals("org.example.chat", again.adapter.getDefaultActivity().activityInfo.packageName);
		assertTrue(activity.getFileStreamPath("share_history.xml").exists());
		// Once there is a history, the first app has a button of its own.
		assertEquals(android.view.View.VISIBLE, again.defaultActivityButton.getVisibility());
		// Clicking the default button starts chat directly, without opening the list.
		again.defaultActivityButton.performClick();
		assertEquals("org.example.chat", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
	}
}
