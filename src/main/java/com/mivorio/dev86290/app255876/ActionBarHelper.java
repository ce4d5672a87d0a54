/*
 * Static helpers that screens call to set up the action bar from parallel screen arrays. An
 * entry's position is the same in every array, so getActivityIndex finds a screen's position by
 * class name, and the title, tracker and class lookups reuse that position. applyNavigation fills
 * the list and must run before updateNavigation can select anything, since a selection must fall
 * within the list's item count. Menu handling covers the About item and Home/Up.
 */
package com.mivorio.dev86290.app255876;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NavUtils;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

/**
 * Action-bar setup over the screen table (R.array.activity_000_*: titles, class names relative to
 * the package, tracker names, icons). Top-level screens navigate between the table's entries
 * through the action bar's list.
 */
public final class ActionBarHelper {

	static int getActivityIndex(Activity activity) {
		return getActivityIndex(activity, activity.getClass().getName());
	}

	/**
	 * Builds each full name as application package plus '.' plus the entry; for example, package p
	 * and entry ui.Main give p.ui.Main. When nothing matches, the result is -1.
	 */
	static int getActivityIndex(Activity activity, String fullClassName) {
		String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
		for (int i = 0; i < classes.length; i++) {
			if (fullClassName.equals(activity.getPackageName() + '.' + classes[i]))
				return i;
		}
		return -1;
	}

	static String getActivityTitle(Activity activity, int index) {
		String[] titles = activity.getResources().getStringArray(R.array.activity_000_titles);
		// Any index outside the array, including -1 from a failed lookup, falls back to the app
		// name.
		return index >= 0 && index < titles.length ? titles[index] : activity.getString(R.string.app_name);
	}

	static void configure(ActionBar actionBar, boolean showTitle, boolean homeAsUp) {
		actionBar.setDisplayShowTitleEnabled(showTitle);
		actionBar.setDisplayHomeAsUpEnabled(homeAsUp);
	}

	/**
	 * Lists the table's screens in the action bar; choosing another one launches it.
	 */
	static void applyNavigation(final Activity activity, ActionBar actionBar, final int index) {
		final String[] classes = activity.getResources().getStringArray(R.array.activity_000_classes);
		final String[] trackers = activity.getResources().getStringArray(R.array.activity_000_trackers);
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);
		actionBar.setListNavigationCallbacks(new NavigationAdapter(actionBar.getThemedContext()),
				new ActionBar.OnNavigationListener() {
					@Override
					public boolean onNavigationItemSelected(int position, long id) {
						// The list reports the screen's own entry when it is first laid out.
						if (position != index)
							ActivityLauncher.launchActivityByName(activity, classes[position], trackers[position]);
						return true;
					}
				});
		// Selecting the screen's own entry here keeps the list showing the current screen, and the
		// listener's index check turns that selection into no launch.
		updateNavigation(actionBar, index);
	}

	static void updateNavigation(ActionBar actionBar, int index) {
		// A null bar, -1, or a position beyond the list is ignored rather than passed to
		// setSelectedNavigationItem.
		if (actionBar != null && index >= 0 && index < actionBar.getNavigationItemCount())
			actionBar.setSelectedNavigationItem(index);
	}

	static void setTitle(ActionBar actionBar, String title) {
		actionBar.setTitle(title);
	}

	static void inflateMenu(MenuInflater inflater, Menu menu) {
		inflater.inflate(R.menu.common_options_menu, menu);
	}

	/**
	 * About shows dialog 0; Home/Up goes to the screen's parent, or to the table's first screen.
	 */
	static boolean onMenuItemSelected(Activity activity, MenuItem item) {
		switch (item.getItemId()) {
		case R.id.about:
			activity.showDialog(0);
			return true;
		case android.R.id.home:
			String target = getParentActivityName(activity);
			// NavUtils gives null when the screen declares no parent, so the first table entry is
			// the fallback.
			if (target == null)
				target = activity.getPackageName() + '.'
						+ activity.getResources().getStringArray(R.array.activity_000_classes)[0];
			// Being on the target already launches nothing, yet the item still counts as handled.
			// CLEAR_TOP brings an existing instance forward and finishes the screens above it.
			if (!target.equals(activity.getClass().getName())) {
				Intent intent = new Intent().setClassName(activity, target);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				ActivityLauncher.launchIntent(activity, intent);
			}
			return true;
		default:
			return false;
		}
	}

	static String getParentActivityName(Activity activity) {
		return NavUtils.getParentActivityName(activity);
	}

	static Intent buildParentIntent(Activity activity, Class<?> activityClass) {
		// A parent class that the package manager cannot find yields null instead of an exception.
		try {
			return NavUtils.getParentActivityIntent(activity, activityClass);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
