/*
 * Shows one web page in a WebView inside an action-bar activity and ties the page to the activity
 * lifecycle. onCreate sets up action-bar navigation and the WebView (JavaScript, storage, zoom,
 * downloads). It then loads a bundled asset page named in the intent, or restores saved state, or
 * loads a URL from resources. Pause and resume pause the WebView and cookie syncing, and the back
 * key walks the WebView history first. The refresh menu item reloads the page and can also show a
 * progress spinner, which only works once onCreateOptionsMenu has stored the item.
 */
package com.mivorio.dev86290.app255876;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class Facebook26789 extends SherlockActivity {
	/**
	 * Stays -1 until onCreate looks it up, so a value assigned before onCreate runs is kept.
	 */
	int activityIndex = -1;
	WebView webView;
	/**
	 * Null until onCreateOptionsMenu runs, so showProgress and hideProgress do nothing before the
	 * menu exists.
	 */
	private MenuItem refreshItem;

	// Calls a no-argument WebView method by reflection; failures are ignored
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
				// Looks up a public method with no parameters by name; if WebView lacks it on this
				// platform, the NoSuchMethodException is caught and the call is skipped.
				Method method = WebView.class.getMethod(methodName);
				method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {
			}
		}
	}

	protected final void showProgress() {
		// Replaces the refresh icon with the indeterminate progress layout; hideProgress puts the
		// icon back by clearing the action view.
		if (refreshItem != null)
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
	}

	protected final void hideProgress() {
		if (refreshItem != null)
			refreshItem.setActionView(null);
	}

	@Override
	public void onBackPressed() {
		// The hook runs before super, because the default back handling may finish the activity.
		ActivityHooks.onBackPressed(this);
		
		super.onBackPressed();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.facebook26789);
		
		AnalyticsHelper.initialize(this);
		
		// -1 means the index has not been set yet, so only then is it read from ActionBarHelper.
		if (activityIndex == -1)
			activityIndex = ActionBarHelper.getActivityIndex(this);
		
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			ActionBarHelper.configure(actionBar, false, homeAsUpPolicy.shouldUseHomeAsUp(this, "list"));
			ActionBarHelper.applyNavigation(this, actionBar, activityIndex);
		}
		
		// The CookieSyncManager instance must exist before onPause and onResume call getInstance()
		// on it.
		CookieSyncManager.createInstance(this);

		webView = (WebView)findViewById(R.id.webView1);

		webView.setWebChromeClient(new QuotaWebChromeClient(this));
		
		if (geolocationEnabled)
			webView.getSettings().setGeolocationEnabled(true);
		webView.setWebViewClient(new ProgressWebViewClient(this));
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setLightTouchEnabled(true);
		webView.getSettings().setDatabaseEnabled(true);
		// Built from the package name, so a package "a.b" stores its databases under
		// "/data/data/a.b/databases/".
		webView.getSettings().setDatabasePath("/data/data/" + getPackageName() + "/databases/");
		webView.getSettings().setDomStorageEnabled(true);
		// setPluginState exists only from API level 8 (Froyo) on, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
			webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		}
		
		// The single zoomEnabled flag sets all four zoom and viewport settings together; it starts
		// true.
		webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		webView.setDownloadListener(new WebViewDownloadListener(this));
	
		String naviPage = "";
		Intent intent = this.getIntent();
		if (intent != null)
			naviPage = intent.getStringExtra("com.mivorio.dev86290.app255876.NAVIGATION_PAGE");
		if (naviPage != null && !naviPage.equals("")) {
			webView.loadUrl("file:///android_asset/Facebook26789" + naviPage);
		}
		else if (savedInstanceState != null) {
			webView.restoreState(savedInstanceState);
		}
		else {
			webView.loadUrl(getString(R.string.Facebook26789_webview_content));
		}
		
		ActivityHooks.attach(this, (LinearLayout)findViewById(R.id.contentLayout), AdConfig.NONE, false);
		
		StartupTasks.run(this);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		// Dialog id 0 is the about dialog; onPrepareDialog refreshes its analytics notice each
		// time it is shown.
		switch (id) {
			case 0:
				return AboutDialogHelper.createAboutDialog(this);
		}
		
		return super.onCreateDialog(id);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		ActionBarHelper.inflateMenu(inflater, menu);
		refreshItem = menu.findItem(R.id.refresh);
		// Loading may already be running when the menu is built, so the spinner is shown at once
		// if refreshing is set.
		if (refreshing)
			showProgress();
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);
		
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		// Back first steps through the page history; only when the WebView has no history left
		// does the default key handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			ret = true;
		}
		else
			ret = super.onKeyDown(keyCode, event);
		
		return ret;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ret = false;
		switch (item.getItemId()) {
			case R.id.refresh:
				ret = true;
				if (webView != null)
					webView.reload();
				break;
			default:
				// Other items go to ActionBarHelper first, and to super only if it did not handle
				// them.
				ret = ActionBarHelper.onMenuItemSelected(this, item);
				if (!ret)
					ret = super.onOptionsItemSelected(item);
				break;
		}
		
		return ret;
	}
	
	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		
		super.onPause();
		// onResume undoes these steps: it resumes the WebView and restarts cookie syncing.
		invokeWebViewMethod("onPause");
		CookieSyncManager.getInstance().stopSync();
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		switch (id) {
			case 0:
				AboutDialogHelper.updateAnalyticsNotice(dialog);
				break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		invokeWebViewMethod("onResume");
		CookieSyncManager.getInstance().startSync();
		ActivityHooks.onResume(this);
	}

	/**
	 * Save the context of the Web Browser
	 */  
	@Override  
	protected void onSaveInstanceState(Bundle outState)   
	{ 
		super.onSaveInstanceState(outState);
		// Stores the WebView history in the same bundle that onCreate passes to restoreState when
		// no intent page is given.
		webView.saveState(outState);  
	}	

	@Override
	protected void onStart() {
		super.onStart();
		
		ActivityHooks.onStart(this);
		
		// Re-applies the navigation selection for activityIndex on every start.
		ActionBarHelper.updateNavigation(getSupportActionBar(), activityIndex);
		
		AnalyticsHelper.trackActivityStart(this, "Website");
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		
		ActivityHooks.onStop(this);
		
		AnalyticsHelper.dispatchActivity(this);
	}

	private static HomeAsUpPolicy homeAsUpPolicy = new HomeAsUpPolicy();
	private boolean zoomEnabled = true;
	private int cachedValue = -1;
	boolean critical = false;
	/**
	 * Read by onCreateOptionsMenu to decide whether to show the spinner straight away.
	 */
	boolean refreshing = false;
	/**
	 * Read only once, in onCreate, so a later change does not affect the WebView already set up.
	 */
	boolean geolocationEnabled = false;
}
