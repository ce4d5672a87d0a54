/*
 * Shows a photo RSS feed as a grid rather than a list, filling in the hooks that RSSActivityBase
 * calls. onCreate builds the grid before the base class runs and registers a layout listener.
 * setAdapter holds each adapter in mAdapter and hands it to the grid only after markLaidOut has
 * been called. Adapters share one Volley ImageLoader, created on first use. Tapping an entry opens
 * RSSPhotoContentActivity, with extras that enable the wallpaper, download and text options.
 */
package com.mivorio.dev86290.app255876;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

public class Flickr3283 extends RSSActivityBase implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener
{
	private static HomeAsUpPolicy homeAsUpPolicy = new HomeAsUpPolicy();
	
	/**
	 * Fixed at 4 and applied to the grid in onCreate.
	 */
	private final int columnCount = 4;
	
	private final boolean showThumbnails = true;
	private final boolean showDescriptions = true;
	private final boolean showDates = true;

	/**
	 * getItemLayout reads textLayout while isTextLayout reads mTextLayout; both start false, so
	 * the photo item layout is used.
	 */
	private boolean textLayout;
    
    private GridView mGridView = null;
    
    /**
     * Reset to false in each onCreate and set only by markLaidOut.
     */
    boolean mbLayedOut = false;
	private boolean mbEnabled = true;
    private boolean mTextLayout = false;
	
	FeedAdapter mAdapter = null;
    
    private int mSavedIndex = 0;
    private int mSavedOffset = 0;

    private ImageLoader mImageLoader = null;
	
	@Override
	protected final ContentType getContentType() {
    	return ContentType.SHOW_RSS_CONTENT;
    }
	
	@Override
	protected final FeedAdapter createAdapter(Cursor cursor) {
     	// Created on the first adapter and reused for later ones, so each activity instance builds
     	// only one Volley request queue.
     	if (mImageLoader == null) {
     		RequestQueue queue = Volley.newRequestQueue(this);
     		mImageLoader = new ImageLoader(queue, ImageCacheProvider.getImageCache());
     	}

		PhotoFeedAdapter adapter = new PhotoFeedAdapter(this, cursor, getItemLayout());
		// A class-level setter, so the loader applies to every PhotoFeedAdapter, and whichever
		// activity last created an adapter supplies it.
		PhotoFeedAdapter.setImageLoader(mImageLoader);
		return adapter;
	}

	@Override
	protected final void configureIntent(Intent intent) {
		// Adds three boolean extras, all true, to the intent; a null intent is skipped.
		if (intent != null) {
    		intent.putExtra("PHOTO_WALLPAPER",
        			true);
			intent.putExtra("PHOTO_DOWNLOAD",
	    			true);
			intent.putExtra("PHOTO_TEXT",
					true);
		}
	}
	
	@Override
	protected final void setAdapter(FeedAdapter adapter) {
		mAdapter = adapter;

		// The grid only receives the adapter once it has been laid out
		if (mGridView != null && mbLayedOut)
			mGridView.setAdapter(mAdapter);
	}
	
	@Override
	protected final boolean isPagingEnabled() {
		return true;
	}
	
	@Override
	protected final boolean isTextLayout() {
		return mTextLayout;
	}

	@Override
	protected final String getFeedUrl() {
		return getString(R.string.Flickr3283_rss_feed_url);
	}
	
    @Override
	protected final int getItemLayout() {
		return textLayout ? R.layout.photo_feed_entry_text : R.layout.photo_feed_entry;
	}
	
    @Override
	protected final ListView getListView() {
		// No ListView: the entries are shown in the GridView instead.
		return null;
	}
    
    @Override
	protected final FeedAdapter getAdapter() {
		return mAdapter;
	}
	
	@Override
	protected final String getFeedTitle() {
		return "RSS Photo Feed";
	}
	
    @Override
	protected final void onLayoutFinished() {
	}

    @Override
	protected final void onLayoutReset() {
	}
	
	@Override
	protected final Class<?> getDetailActivityClass() {
		return RSSPhotoContentActivity.class;
	}

	@Override
	protected final Intent createIntent() {
		return ActionBarHelper.buildParentIntent(this, Flickr3283.class);
	}
	
	@Override
	protected final boolean isHomeAsUpEnabled() {
		return homeAsUpPolicy.shouldUseHomeAsUp(this, "list");
	}

	int mColumnCount = 0;
	int mCellSize = 0;

	/**
	 * The grid has been laid out and its cells sized, so later adapters go straight to it.
	 */
	void markLaidOut() {
		mbLayedOut = true;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        // The layout and grid are set up, and mbLayedOut reset, before super.onCreate runs, so an
        // adapter passed in during super.onCreate waits in mAdapter until layout.
        setContentView(R.layout.photo_feed_grid);
        mbLayedOut = false;
        
        mGridView = (GridView) findViewById(R.id.gridview);
        
        if (mGridView != null) {
        	mGridView.setOnItemClickListener(this);
        	mGridView.setOnItemLongClickListener(this);
        	mGridView.setNumColumns(columnCount);
        	
        	ViewTreeObserver viewTreeObserver = mGridView.getViewTreeObserver();
        	// The global layout listener gets this activity and fires after the view tree is laid
        	// out.
        	viewTreeObserver.addOnGlobalLayoutListener(new GridLayoutListener(this));
        }
		
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getSupportMenuInflater();
		inflater.inflate(R.menu.rss_list_options_menu, menu);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
		handleItemClick(position);
	}
	
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		handleItemLongClick(position);
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Always call the superclass so it can restore the view hierarchy
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {		
		super.onResume();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
	}
}
