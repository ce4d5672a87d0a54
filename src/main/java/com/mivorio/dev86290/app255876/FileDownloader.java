/*
 * Downloads one file for each queued intent on the IntentService worker thread and reports each
 * stage by broadcast. onStartCommand runs on the main thread and can cancel the current download
 * while onHandleIntent works through the queue. The two threads share cancelled, currentUri and
 * activeTask. downloadFile works out the target path and returns an existing file when overwriting
 * is off. Otherwise it holds a WiFi lock and streams the response into the file through HttpHelper
 * with a DownloadProgressTracker. A download broadcasts DOWNLOADING, then DOWNLOADED, ERROR or
 * CANCELLED.
 */
package com.mivorio.dev86290.app255876;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.webkit.URLUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collection;

/**
 * A download service that downloads a single file.
 * 
 * @see IntentService
 */
public class FileDownloader extends IntentService {
	/**
	 * Replaced for each download; a cancel request and onDestroy set its finished flag to reach
	 * the transfer in progress.
	 */
	DownloadProgressTracker activeTask;

	/**
	 * Volatile because the main thread writes it in onStartCommand and onDestroy while the worker
	 * thread reads it.
	 */
	private volatile boolean cancelled;
	
	/**
	 * URI of the intent being handled; cancel requests are matched against it.
	 */
	private volatile String currentUri;
		
	public FileDownloader() {
		super("FileDownloader");
	}
	
	private File downloadFile(String uri, String destinationPath, String acceptHeader, Collection<String> unacceptableContentTypes, boolean overwriteExisting) {
		File result = null;
		
		if (uri != null && destinationPath != null) {
			File outputFile = new File(destinationPath);
			// A directory destination gets a file name guessed from the URL, e.g. ".../song.mp3"
			// into "/sdcard/Music" gives "/sdcard/Music/song.mp3". The IllegalArgumentException
			// thrown when no name can be guessed is not an IOException, so it is not caught below.
			if (outputFile.isDirectory()) {
				String filename = URLUtil.guessFileName(uri, null, null);
				if (filename == null)
					throw new IllegalArgumentException(getString(R.string.unable_to_determine_filename));
				outputFile = new File(outputFile, filename);
			}
			
			// Returns the existing file without any network access; onHandleIntent treats it as a
			// success and broadcasts DOWNLOADED, with no DOWNLOADING first.
			if (!overwriteExisting && outputFile.exists()) {
				result = outputFile;
			}
			else {
				WifiManager wifiService = (WifiManager)getSystemService(Context.WIFI_SERVICE);
				WifiManager.WifiLock wifiLock =
						wifiService.createWifiLock(WifiManager.WIFI_MODE_FULL, "Mivorio-FileDownloader");
			
				try {
					if (wifiLock != null) {
						// Without reference counting, one release frees the lock however often it
						// was acquired. If acquiring fails, the download goes ahead without the
						// lock.
						wifiLock.setReferenceCounted(false);
						try {
							wifiLock.acquire();
						} catch (UnsupportedOperationException e) {
							e.printStackTrace();
						}
					}
					
					String downloadedPath = outputFile.getAbsolutePath();
					// Sent before the connection opens, carrying the final absolute path.
					broadcastDownloading(uri, downloadedPath);
				
					activeTask = new DownloadProgressTracker(this, uri);
					DownloadProgressTracker tracker = activeTask;
					if (uri == null)
						throw new IllegalArgumentException("spec cannot be null");
					HttpURLConnection connection = HttpHelper.openConnection(uri, acceptHeader, null, 30000, 60000);
					if (connection != null) {
						// Checked before anything is written. FileNotFoundException is an
						// IOException, so a rejected content type ends in the ERROR broadcast
						// below.
						if (unacceptableContentTypes != null && HttpHelper.hasUnacceptableContentType(connection, unacceptableContentTypes))
							throw new FileNotFoundException("Unacceptable content-type.");
						HttpHelper.saveToFile(connection, outputFile, tracker);
					} else {
						// An address that is not http or https downloads nothing.
						throw new IOException(getString(R.string.error_unable_to_start_download));
					}
					
					result = outputFile;
				} catch (IOException e) {
					e.printStackTrace();
					broadcastError(uri, e.getMessage());
					result = null;
				}
				finally {
					// Released only if held, since acquiring may have failed or the lock may be
					// null.
					if (wifiLock != null && wifiLock.isHeld()) {
						wifiLock.release();
					}
				}
			}
		}
		
		return result;
	}
	
	private void broadcastCancelled(String uri) {
		Intent newIntent = new Intent();
		newIntent.setAction("com.mivorio.dev86290.app255876.FileDownloader.broadcast.CANCELLED");
		newIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", uri);
		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		sendBroadcast(newIntent);
	}

	private void broadcastDownloading(String uri, String downloadPath) {
		Intent newIntent = new Intent();
		newIntent.setAction("com.mivorio.dev86290.app255876.FileDownloader.broadcast.DOWNLOADING");
		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		newIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", uri);
		newIntent.putExtra("com.mivorio.dev86290.app255876.extra.TO_PATH", downloadPath);
		sendBroadcast(newIntent);
	}
	
	private void broadcastError(String uri, String error) {
		Intent newIntent = new Intent();
		newIntent.setAction("com.mivorio.dev86290.app255876.FileDownloader.broadcast.ERROR");
		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		newIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", uri);
		newIntent.putExtra("com.mivorio.dev86290.app255876.extra.ERROR_MESSAGE", error);
		sendBroadcast(newIntent);
	}
	
	final void broadcastProgress(String uri, long progressBytes, long totalBytes) {
		Intent newIntent = new Intent();
		newIntent.setAction("com.mivorio.dev86290.app255876.FileDownloader.broadcast.PROGRESS");
		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		newIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", uri);
		newIntent.putExtra("com.mivorio.dev86290.app255876.extra.PROGRESS_BYTES", progressBytes);
		newIntent.putExtra("com.mivorio.dev86290.app255876.extra.TOTAL_BYTES", totalBytes);
		sendBroadcast(newIntent);
	}

	@Override
	public void onDestroy() {
		// Flags the download in progress as cancelled, so onHandleIntent reports CANCELLED instead
		// of DOWNLOADED.
		cancelled = true;
		if (activeTask != null)
			activeTask.finished = true;
		
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		// A cancel was acted on when it arrived; the downloads queued behind it go on.
		if ("com.mivorio.dev86290.app255876.FileDownloader.action.CANCEL".equals(intent.getAction()))
			return;
		// Reset for each intent so that a cancel aimed at an earlier download does not carry over.
		cancelled = false;
		currentUri = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
		String destinationPath = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.TO_PATH");
		String acceptHeader = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.ACCEPT_HEADER");
		ArrayList<String> unacceptableContentTypes = intent.getStringArrayListExtra("com.mivorio.dev86290.app255876.extra.UNACCEPTABLE_MIME_TYPES");
		// Overwriting defaults to true; the AUTOPLAY flag is read only on success and passed on
		// unchanged.
		boolean overwriteExisting = intent.getBooleanExtra("com.mivorio.dev86290.app255876.extra.OVERWRITE", true);
		// Missing parameters are reported as ERROR, and the URI in that broadcast may be null.
		if (currentUri == null || destinationPath == null) {
			broadcastError(currentUri, getString(R.string.error_invalid_parameters));
		}
		else {
			File download = downloadFile(currentUri, destinationPath, acceptHeader, unacceptableContentTypes, overwriteExisting);
			// Cancellation wins over the result, so a download that finished just as it was
			// cancelled is still reported as CANCELLED.
			if (cancelled) {
				broadcastCancelled(currentUri);
			}
			else if (download != null) {
				boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", false);
				broadcastDownloaded(currentUri, download.getAbsolutePath(), autoPlay);
			}
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null && action.equals("com.mivorio.dev86290.app255876.FileDownloader.action.CANCEL")) {
				// Cancel when no URI is given or when it matches the file
				// currently being downloaded.
				String uri = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
				// Because && binds tighter than ||, a null URI cancels whatever is running. An
				// empty string cancels nothing, and any other URI cancels only when it equals
				// currentUri.
				boolean shouldCancel = uri == null || uri.length() > 0 && uri.equals(currentUri);

				if (shouldCancel) {
					cancelled = true;
					if (activeTask != null)
						activeTask.finished = true;
					broadcastCancelled(currentUri);
				}
			}
		}
		
		// The cancel intent still goes to super and so enters the queue, where onHandleIntent
		// skips it.
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void broadcastDownloaded(String uri, String downloadPath,
			boolean autoPlay) {
		Intent newIntent = new Intent();
		newIntent.setAction("com.mivorio.dev86290.app255876.FileDownloader.broadcast.DOWNLOADED");
		newIntent.addCategory(Intent.CATEGORY_DEFAULT);
		newIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", uri);
		newIntent.putExtra("com.mivorio.dev86290.app255876.extra.TO_PATH", downloadPath);
		newIntent.putExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", autoPlay);
		sendBroadcast(newIntent);
	}
}
