/*
 * Feed screen for Youtube58326 built on RSSActivityBase. It supplies the layout, list view, feed
 * URL from resources, VideoFeedAdapter rows and options menu, and the base class drives the screen
 * through these overrides. A tap opens the item's link instead of a detail screen, paging is off,
 * and the refresh menu item calls ChannelRefreshListener.
 */
package com.mivorio.dev86290.app255876;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

/**
 * Lists a video channel's videos; a tap opens the video's link.
 */
public class Youtube58326 extends RSSActivityBase {
	/**
	 * Static, so it is shared by every instance; it decides up navigation under the "list" key.
	 */
	private static HomeAsUpPolicy homeAsUpPolicy = new HomeAsUpPolicy();

	private ListView listView;
	private FeedAdapter adapter;
	private final OnRefreshListener refreshListener = new ChannelRefreshListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout and listView are set before super.onCreate, so getListView and setAdapter
		// already have a view if the base class calls them during it.
		setContentView(R.layout.video_feed_list);
		listView = (ListView) findViewById(R.id.list);
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.rss_list_options_menu, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Refresh is handled here; every other item goes to the base class.
		if (item.getItemId() == R.id.refresh) {
			refreshListener.onRefresh();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected ContentType getContentType() {
		return ContentType.OPEN_LINK;
	}

	@Override
	protected FeedAdapter createAdapter(Cursor cursor) {
		return new VideoFeedAdapter(this, cursor, getItemLayout());
	}

	@Override
	protected void setAdapter(FeedAdapter adapter) {
		this.adapter = adapter;
		listView.setAdapter(adapter);
	}

	@Override
	protected FeedAdapter getAdapter() {
		return adapter;
	}

	@Override
	protected ListView getListView() {
		return listView;
	}

	@Override
	protected String getFeedUrl() {
		return getString(R.string.Youtube58326_feed_url);
	}

	@Override
	protected String getFeedTitle() {
		return "Video Feed";
	}

	@Override
	protected int getItemLayout() {
		return R.layout.video_feed_entry;
	}

	@Override
	protected boolean isTextLayout() {
		return false;
	}

	@Override
	protected boolean isPagingEnabled() {
		return false;
	}

	/**
	 * No extra work is needed when the layout finishes or resets.
	 */
	@Override
	protected void onLayoutFinished() {
	}

	@Override
	protected void onLayoutReset() {
	}

	@Override
	protected Class<?> getDetailActivityClass() {
		// There is no detail screen; OPEN_LINK above decides what a tap does.
		return null;
	}

	@Override
	protected void configureIntent(Intent intent) {
	}

	@Override
	protected Intent createIntent() {
		// Parent intent for up navigation, built by ActionBarHelper for this class.
		return ActionBarHelper.buildParentIntent(this, Youtube58326.class);
	}

	@Override
	protected boolean isHomeAsUpEnabled() {
		return homeAsUpPolicy.shouldUseHomeAsUp(this, "list");
	}
}
