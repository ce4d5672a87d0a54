/*
 * Checks the web screens by building each activity with Robolectric's setup() and driving its
 * WebView through ShadowWebView. The shadow records loads, reloads and back steps and hands back
 * the clients and listeners the activity installed, without running a browser. One test follows
 * Facebook26789 through its first load, the refresh item, the progress shown while a page loads,
 * and the back key. Another has Website129809 pass a download to the system and grant a
 * geolocation prompt, while Website129815 leaves the prompt unanswered. The last two check that
 * saved state carries the view hierarchy and that a navigation-page extra selects the page.
 */
package com.mivorio.dev86290.app255876;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.Window;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {
	@Test
	public void loadsItsPageRefreshesShowsProgressAndGoesBack() {
		Facebook26789 activity = Robolectric.buildActivity(Facebook26789.class).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView1);
		ShadowWebView shadow = shadowOf(webView);
		// The first page comes from the app's asset folder named after the activity.
		assertEquals("file:///android_asset/Facebook26789/index.html", shadow.getLastLoadedUrl());

		// clickMenuItem goes through the activity's item handling; the shadow only counts the
		// reload.
		shadowOf(activity).clickMenuItem(R.id.refresh);
		assertEquals(1, shadow.getReloadInvocations());

		// A separate menu gives the test the item objects this call inflates; the checks below
		// pass only if the page callbacks act on this menu's refresh item.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		MenuItem refresh = menu.findItem(R.id.refresh);
		// A non-null action view on the refresh item is the loading indicator; it must appear on
		// page start and be removed on page finish.
		shadow.getWebViewClient().onPageStarted(webView, shadow.getLastLoadedUrl(), null);
		assertNotNull(refresh.getActionView());
		shadow.getWebViewClient().onPageFinished(webView, shadow.getLastLoadedUrl());
		assertNull(refresh.getActionView());

		// With history available, the back key is expected to step back in the WebView exactly
		// once.
		shadow.setCanGoBack(true);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(1, shadow.getGoBackInvocations());
	}

	@Test
	public void downloadsGoToTheSystemAndOnlyTheGeolocationScreenAnswersPrompts() {
		Website129809 activity = Robolectric.buildActivity(Website129809.class).setup().get();
		ShadowWebView shadow = shadowOf((WebView) activity.findViewById(R.id.webView1));
		// The arguments are the URL, an empty user agent and content disposition, the MIME type
		// and a length of 10. The screen must answer with an ACTION_VIEW intent whose data is that
		// URL.
		shadow.getDownloadListener().onDownloadStart("http://localhost:8089/a.pdf", "", "", "application/pdf", 10);
		Intent view = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://localhost:8089/a.pdf", view.getDataString());

		final String[] granted = new String[1];
		GeolocationPermissions.Callback callback = new GeolocationPermissions.Callback() {
			@Override
			public void invoke(String origin, boolean allow, boolean retain) {
				granted[0] = origin + allow;
			}
		};
		shadow.getWebChromeClient().onGeolocationPermissionsShowPrompt("file://", callback);
		assertEquals("file://true", granted[0]);

		// Reset, so that null afterwards shows Website129815 never called the callback, not even
		// to deny.
		granted[0] = null;
		Website129815 other = Robolectric.buildActivity(Website129815.class).setup().get();
		shadowOf((WebView) other.findViewById(R.id.webView1)).getWebChromeClient()
				.onGeolocationPermissionsShowPrompt("file://", callback);
		assertNull(granted[0]);
	}

	@Test
	public void theSavedStateKeepsTheViewsStateForRecreation() {
		for (Class<? extends Activity> screen : List.of(Website129809.class, Website129815.class)) {
			Bundle saved = new Bundle();
			Robolectric.buildActivity(screen).setup().saveInstanceState(saved);
			// Activity.onSaveInstanceState stores the window's view state under this key, so its
			// presence shows the screen passes saving on to the view hierarchy.
			assertNotNull(saved.getBundle("android:viewHierarchyState"));
		}
	}

	@Test
	public void navigationPageExtraLoadsThatPage() {
		// The extra's key is the package name plus NAVIGATION_PAGE; the leading slash of
		// "/page2.html" joins the asset folder without a doubled slash.
		Intent intent = new Intent().putExtra("com.mivorio.dev86290.app255876.NAVIGATION_PAGE", "/page2.html");
		Website129816 activity = Robolectric.buildActivity(Website129816.class, intent).setup().get();
		WebView webView = (WebView) activity.findViewById(R.id.webView1);
		assertEquals("file:///android_asset/Website129816/page2.html", shadowOf(webView).getLastLoadedUrl());
	}
}
