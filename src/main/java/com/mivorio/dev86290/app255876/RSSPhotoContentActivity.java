/*
 * One photo of a feed channel at full size, zoomable. It runs its own query of the channel's items
 * in the same pubdate-descending order as the list screen, so the POSITION extra points at the
 * same row, and it keeps that cursor open until onDestroy. showPhoto moves the cursor to the shown
 * row, and savePhoto takes its file name from that row. Wallpaper and save both use the bitmap the
 * view currently shows, not the URL.
 */
package com.mivorio.dev86290.app255876;

import android.app.Dialog;
import android.app.WallpaperManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One photo of a feed channel at full size, zoomable. The extras say what else it offers:
 * PHOTO_TEXT shows the title and description, PHOTO_WALLPAPER sets the photo as wallpaper,
 * PHOTO_DOWNLOAD saves it to the device's pictures, PAGING steps through the channel's photos.
 */
public class RSSPhotoContentActivity extends SherlockActivity {
	private final ImageLoader imageLoader = ImageLoader.create();
	/**
	 * Its current row is the photo on screen; savePhoto reads the title from it.
	 */
	private Cursor items;
	/**
	 * Changes only after a successful move, so the paging buttons follow the photo that is shown.
	 */
	private int position;
	private ImageViewTouch photoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_content);
		AnalyticsHelper.initialize(this);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			ActionBarHelper.configure(actionBar, true, true);
		photoView = (ImageViewTouch) findViewById(R.id.photo);
		findViewById(R.id.photo_text).setVisibility(getIntent().getBooleanExtra("PHOTO_TEXT", false) ? View.VISIBLE : View.GONE);
		items = getContentResolver().query(DataContentProvider.CONTENT_URI_RSS_ITEM, null, "channel_id = ?",
				new String[] { String.valueOf(getIntent().getLongExtra("CHANNEL_ID", -1)) }, "pubdate DESC");
		// Without a POSITION extra the newest item is shown.
		showPhoto(getIntent().getIntExtra("POSITION", 0));
		ActivityHooks.onCreate(this);
	}

	private void showPhoto(int index) {
		// An index out of range leaves the shown photo and position unchanged.
		if (!items.moveToPosition(index))
			return;
		position = index;
		String title = FeedAdapter.text(items, "title");
		if (title == null)
			title = "";
		String description = FeedAdapter.text(items, "description");
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null)
			ActionBarHelper.setTitle(actionBar, title);
		((TextView) findViewById(R.id.title)).setText(title);
		((TextView) findViewById(R.id.description)).setText(description != null ? Html.fromHtml(description) : "");
		// The full media URL is preferred, and the thumbnail is used when there is none.
		String url = FeedAdapter.text(items, "media_url");
		if (url == null)
			url = FeedAdapter.text(items, "thumb");
		// Cleared first so the previous photo does not stay up while the new one loads.
		photoView.setImageDrawable(null);
		if (url == null)
			return;
		// The tag names the photo the view waits for, so a late load of another photo is dropped.
		photoView.setTag(url);
		Drawable cached = imageLoader.load(url, new ImageViewTarget(photoView, url));
		if (cached != null) {
			// A non-null result is shown at once and the tag cleared, since no later load is
			// awaited.
			photoView.setImageDrawable(cached);
			photoView.setTag(null);
		}
		// The menu is rebuilt so previous and next match the new position.
		supportInvalidateOptionsMenu();
	}

	private Bitmap getPhoto() {
		Drawable drawable = photoView.getDrawable();
		// Null while nothing is loaded or when the drawable is not a bitmap; wallpaper and save
		// then report photo_not_loaded.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getSupportMenuInflater().inflate(R.menu.photo_content_options_menu, menu);
		ActionBarHelper.inflateMenu(getSupportMenuInflater(), menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean paging = getIntent().getBooleanExtra("PAGING", false);
		// With 5 items: at position 0 previous is hidden, and at position 4 next is hidden,
		// because 4 equals 5 - 1.
		menu.findItem(R.id.previous).setVisible(paging && position > 0);
		menu.findItem(R.id.next).setVisible(paging && position < items.getCount() - 1);
		menu.findItem(R.id.wallpaper).setVisible(getIntent().getBooleanExtra("PHOTO_WALLPAPER", false));
		menu.findItem(R.id.download).setVisible(getIntent().getBooleanExtra("PHOTO_DOWNLOAD", false));
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;
		case R.id.previous:
			showPhoto(position - 1);
			return true;
		case R.id.next:
			showPhoto(position + 1);
			return true;
		case R.id.wallpaper:
			setWallpaper();
			return true;
		case R.id.download:
			savePhoto();
			return true;
		default:
			return ActionBarHelper.onMenuItemSelected(this, item) || super.onOptionsItemSelected(item);
		}
	}

	private void setWallpaper() {
		Bitmap photo = getPhoto();
		try {
			// A missing photo goes through the same catch, so the user sees one kind of message.
			if (photo == null)
				throw new IOException(getString(R.string.photo_not_loaded));
			WallpaperManager.getInstance(this).setBitmap(photo);
			Toast.makeText(this, R.string.wallpaper_set, Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Writes the photo as a PNG into the shared Pictures folder and has the media store index it.
	 */
	private void savePhoto() {
		Bitmap photo = getPhoto();
		try {
			if (photo == null)
				throw new IOException(getString(R.string.photo_not_loaded));
			File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// The folder is created if missing; if that fails, the message is its path.
			if (!folder.isDirectory() && !folder.mkdirs())
				throw new IOException(folder.getPath());
			// A photo without a title is saved under its row id.
			String name = FeedAdapter.text(items, "title");
			if (name == null)
				name = FeedAdapter.text(items, "_id");
			// Anything other than word characters, spaces and hyphens becomes an underscore:
			// "Sunset: Day 1/2" becomes "Sunset_ Day 1_2.png". A photo whose title cleans to the
			// same name overwrites the earlier file.
			File file = new File(folder, name.replaceAll("[^\\w -]", "_") + ".png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				// PNG is lossless, so Bitmap.compress ignores the quality value.
				photo.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			// Scanning adds the file to the media store so gallery apps list it.
			MediaScannerConnection.scanFile(this, new String[] { file.getPath() }, null, null);
			Toast.makeText(this, getString(R.string.photo_saved, file.getPath()), Toast.LENGTH_SHORT).show();
		} catch (IOException e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		return id == 0 ? AboutDialogHelper.createAboutDialog(this) : super.onCreateDialog(id);
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
		if (id == 0)
			AboutDialogHelper.updateAnalyticsNotice(dialog);
	}

	@Override
	protected void onStart() {
		super.onStart();
		ActivityHooks.onStart(this);
		AnalyticsHelper.trackActivityStart(this, "Photo");
	}

	@Override
	protected void onResume() {
		super.onResume();
		ActivityHooks.onResume(this);
	}

	@Override
	protected void onPause() {
		ActivityHooks.onPause(this);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ActivityHooks.onStop(this);
		AnalyticsHelper.dispatchActivity(this);
	}

	@Override
	protected void onDestroy() {
		ActivityHooks.onDestroy(this);
		// Releases the cursor opened in onCreate.
		items.close();
		super.onDestroy();
	}
}
