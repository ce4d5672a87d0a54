/*
 * Tests the navigation shell shared by the app's screens. Website129809 is the only launcher
 * activity, and its action bar list navigation holds eight entries and starts the screen of the
 * entry chosen. The tests also cover the Up button returning there, navigation icons being cached
 * after their first load, and the about dialog showing the version. Each test builds its own
 * activities with setup().
 */
package com.mivorio.dev86290.app255876;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
	@Test
	public void launcherListsTheScreenTable() {
		Context context = RuntimeEnvironment.getApplication();
		List<ResolveInfo> launchers = context.getPackageManager().queryIntentActivities(
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName()), 0);
		assertEquals(1, launchers.size());
		assertEquals(Website129809.class.getName(), launchers.get(0).activityInfo.name);

		Website129809 activity = Robolectric.buildActivity(Website129809.class).setup().get();
		ActionBar bar = activity.getSupportActionBar();
		assertEquals(ActionBar.NAVIGATION_MODE_LIST, bar.getNavigationMode());
		assertEquals(8, bar.getNavigationItemCount());
		assertEquals(0, bar.getSelectedNavigationIndex());
	}

	@Test
	public void choosingAnotherEntryStartsItsScreen() {
		Website129809 activity = Robolectric.buildActivity(Website129809.class).setup().get();
		activity.getSupportActionBar().setSelectedNavigationItem(4);
		// The chosen screen is started after the selection is handled, so the looper is idled 100
		// ms before the started intent is checked.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Facebook26789.class.getName(), started.getComponent().getClassName());
	}

	@Test
	public void upGoesToTheFirstScreenExceptFromIt() {
		Website129820 activity = Robolectric.buildActivity(Website129820.class).setup().get();
		assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(Website129809.class.getName(), started.getComponent().getClassName());
		// CLEAR_TOP makes Up return to the existing first screen rather than stacking a new one.
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		Website129809 first = Robolectric.buildActivity(Website129809.class).setup().get();
		assertTrue(shadowOf(first).clickMenuItem(android.R.id.home));
		// On the first screen Up is handled but starts nothing.
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	@Test
	public void navigationRowsLoadTheirIconsOnceAndThenFromTheCache() throws Exception {
		Website129809 activity = Robolectric.buildActivity(Website129809.class).setup().get();
		// The title of entry 0 is used to find its row on screen by its text.
		String title = activity.getResources().getStringArray(R.array.activity_000_titles)[0];
		ArrayList<View> shown = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(shown, title, View.FIND_VIEWS_WITH_TEXT);
		// The action bar's list shows the selected entry; its icon loads in the background.
		View row = (View) shown.get(0).getParent();
		ImageView icon = (ImageView) row.findViewById(R.id.navigation_icon);
		// Waits for the background load to set the icon's drawable.
		AppServices.waitFor(() -> icon.getDrawable() != null);

		Spinner list = (Spinner) row.getParent();
		// A fresh view for position 0 has its drawable at once, without waiting, so the icon came
		// from the cache.
		ImageView again = (ImageView) list.getAdapter().getView(0, null, list).findViewById(R.id.navigation_icon);
		assertNotNull(again.getDrawable());
	}

	@Test
	public void aboutShowsTheVersion() {
		Website129815 activity = Robolectric.buildActivity(Website129815.class).setup().get();
		assertTrue(shadowOf(activity).clickMenuItem(R.id.about));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String version = ((TextView) dialog.findViewById(R.id.app_version)).getText().toString();
		assertEquals("Version 4.5.1", version);
	}
}
