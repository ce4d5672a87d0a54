/*
 * Runs one full-screen WebView that shows a bundled asset page, a restored session or a default
 * URL from a string resource. onCreate sets up the action bar through ActionBarHelper and
 * configures the WebView with its chrome, view and download clients. It then chooses what to load
 * and calls ActivityHooks.attach and StartupTasks.run. Lifecycle callbacks forward to
 * ActivityHooks and AnalyticsHelper, pause and resume the WebView by reflection, and stop or start
 * cookie syncing. CookieSyncManager.createInstance in onCreate therefore has to come before the
 * getInstance calls in onPause and onResume. The menu offers a reload with a progress view on the
 * refresh item, and dialog id 0 is the about dialog.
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

public class Website129815 extends SherlockActivity {
    private static final String APPLICATION_PACKAGE = "com.mivorio.dev86290.app255876";
    /**
     * Static, so every instance of this activity shares one policy; its answer for "list" becomes
     * the third argument of ActionBarHelper.configure.
     */
    private static HomeAsUpPolicy homeAsUpPolicy = new HomeAsUpPolicy();
	
	WebView webView;
	int activityIndex = -1;
	private int cachedIndex = -1;
	boolean loading = false;
	boolean showProgress = false;
	/**
	 * False here, so onCreate skips the geolocation call and the WebView keeps its default
	 * setting.
	 */
	boolean geolocationEnabled = false;
	/**
	 * Drives four settings at once in onCreate: built-in zoom controls, zoom support, overview
	 * mode and wide viewport all take this value.
	 */
	private boolean zoomEnabled = true;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.website129815);
        AnalyticsHelper.initialize(this);

        // -1 marks the index as not yet resolved; onStart reuses the resolved index.
        if (activityIndex == -1)  activityIndex = ActionBarHelper.getActivityIndex(this);        
        // With no action bar only its setup is skipped; the WebView setup below still runs.
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
        	ActionBarHelper.configure(ab, false, homeAsUpPolicy.shouldUseHomeAsUp(this, "list"));
        	ActionBarHelper.applyNavigation(this, ab, activityIndex);
        	}

        // Init Cookies for url
        CookieSyncManager.createInstance(this);
        
        // Initialize Web View
        webView = (WebView)findViewById(R.id.webView1);
        webView.setWebChromeClient(new Website129815ChromeClient(this));

		if (geolocationEnabled) {
			webView.getSettings().setGeolocationEnabled(true);
		}
		
        webView.setWebViewClient(new Website129815ViewClient(this));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLightTouchEnabled(true);
        
        webView.getSettings().setDatabaseEnabled(true);  
        // Built from the package name, so a package named a.b gives /data/data/a.b/databases/.
        webView.getSettings().setDatabasePath("/data/data/"+getPackageName()+"/databases/");
        webView.getSettings().setDomStorageEnabled(true);
        
        // WebSettings.PluginState exists only from API level 8, so older devices skip this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
        	webView.getSettings().setPluginState(WebSettings.PluginState.ON);
        	}
        webView.getSettings().setBuiltInZoomControls(zoomEnabled);
		webView.getSettings().setSupportZoom(zoomEnabled);
		webView.getSettings().setLoadWithOverviewMode(zoomEnabled);
		webView.getSettings().setUseWideViewPort(zoomEnabled);
		
		webView.setDownloadListener(new Website129815DownloadListener(this));
        
        String navigationPage = "";
        final Intent intent = getIntent();
        // getStringExtra gives null when the extra is absent, which is why the test below checks
        // both null and the empty string.
        if (intent != null) navigationPage = intent.getStringExtra(APPLICATION_PACKAGE + ".NAVIGATION_PAGE");
        
    	if (navigationPage != null && !navigationPage.equals("")) {    		
    		final String page = "file:///android_asset/Website129815" + navigationPage;
    		webView.loadUrl(page);    		
    		}
    	else if (savedInstanceState != null)
    		{
    		// Restore state    		
    		webView.restoreState(savedInstanceState);
    		}
    	else
    		{
            // Load Web Url
    		webView.loadUrl(getString(R.string.Website129815_webview_content));
    		}
    	
        ActivityHooks.attach(this, (LinearLayout)findViewById(R.id.contentLayout), AdConfig.NONE, false);        
    	
       	StartupTasks.run(this);    	
    	}
	
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.webview_options_menu, menu);
		ActionBarHelper.inflateMenu(inflater, menu);		        
		
		// Null until this runs, so show and hide progress do nothing before the menu exists;
		// showProgress is rechecked here to apply a progress state set earlier.
		refreshItem = menu.findItem(R.id.refresh);
		if (showProgress) showRefreshProgress();
		
	    return super.onCreateOptionsMenu(menu);
	    }
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		
		// Refresh reloads and reports the event handled; other ids try ActionBarHelper first and
		// reach the superclass only if it returns false.
		switch (item.getItemId()) {
		case R.id.refresh:
			if (webView != null)
				webView.reload();
			break;
		default:
			result=ActionBarHelper.onMenuItemSelected(this, item);
			if (!result) {
				result = super.onOptionsItemSelected(item);
				}
			break;
			}
		
		return result;
		}	
	
	@Override
	public void onBackPressed() {
		ActivityHooks.onBackPressed(this);
	    super.onBackPressed();
		}
	
	/**
	 * Calls a public no-argument WebView method by name. If the platform lacks it or the call
	 * throws, the exception is dropped and nothing happens, so onPause and onResume run on any API
	 * level.
	 */
	private void invokeWebViewMethod(String methodName) {
		if (webView != null) {
			try {
			    Method method = WebView.class.getMethod(methodName);
			    method.invoke(webView);
			} catch (NoSuchMethodException e) {
			} catch (IllegalAccessException e) {
			} catch (InvocationTargetException e) {			
			}
		}
	}
	
	@Override
	protected void onPause() {
		// Hooks run before the superclass pause, the WebView pauses after it, and cookie sync
		// stops last.
		ActivityHooks.onPause(this);
		super.onPause();
		invokeWebViewMethod("onPause");
		
		// And now we stop the Cookies sync when the app no longer be visible
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onResume() {
		// Reverse order of onPause, with ActivityHooks told last.
		super.onResume();
		// Resume the web view
		invokeWebViewMethod("onResume");
		
		// Now ready to start the Cookies sync
		CookieSyncManager.getInstance().startSync();	
		ActivityHooks.onResume(this);
	}
	
	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);
		super.onDestroy();
	}
	
	@Override
	protected void onSaveInstanceState(final Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores WebView history in the bundle that onCreate restores when no navigation page is
		// given.
		webView.saveState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		ActivityHooks.onStart(this);
		ActionBarHelper.updateNavigation(getSupportActionBar(), activityIndex);
        AnalyticsHelper.trackActivityStart(this, "Website");
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityHooks.onStop(this);
        AnalyticsHelper.dispatchActivity(this);
	}	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Check if the key event was the Back button and if there's history
	    if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	    	// Back with page history steps the WebView back and consumes the key; otherwise
	    	// default handling takes over.
	    	webView.goBack();
	        return true;
	    	}
	    
	    // If it wasn't the Back key or there's no web page history, bubble up to the default
	    // system behavior (probably exit the activity)
	    return super.onKeyDown(keyCode, event);
	}
	
	private MenuItem refreshItem;

	/**
	 * Puts the indeterminate progress layout on the refresh item; hideRefreshProgress clears it
	 * again with null.
	 */
	protected final void showRefreshProgress() {
		if (refreshItem != null) 
			refreshItem.setActionView(R.layout.actionbar_indeterminate_progress);
		}
	
	protected final void hideRefreshProgress() {
		if (refreshItem != null) 
			refreshItem.setActionView(null);		
		}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dlg = null;
		
		switch (id) {        
		// Dialog id 0 is built by AboutDialogHelper, and onPrepareDialog refreshes that same id each
		// time it is shown.
		case 0:
			dlg = AboutDialogHelper.createAboutDialog(this);
			break;
		default:
			dlg = super.onCreateDialog(id);
			break;
			}

		return dlg;
		}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		
		if (id == 0)
			AboutDialogHelper.updateAnalyticsNotice(dialog);
		}	
}
