/*
 * Keeps a map of audio cache entries keyed by URL inside an Android service, and hands the slow
 * work of downloading, saving and loading the map, and deleting files to other services or a
 * background task, learning each outcome through broadcasts. Commands arrive through
 * onStartCommand, while onCreate registers three app-private receivers that turn FileDownloader,
 * AudioCacheSaver and AudioCacheLoader results into map changes and into this service's own
 * broadcasts. Saving and loading share state: savingFileName and loadingFileName mark the file in
 * flight and filter results, and pendingLoadName holds a load queued behind a save. requestItem
 * orders these so the loaded map is saved before another is loaded, and bound clients reach the
 * map through the PlaybackStore methods.
 */
package com.mivorio.dev86290.app255876;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import java.io.File;
import java.util.ArrayList;

/**
 * As a PlaybackStore this service lets callers read and write entries whether or not a map exists;
 * once onDestroy sets cacheMap to null, every getter returns its default and every setter does
 * nothing.
 */
public class AudioCacheService extends Service implements PlaybackStore {
	/**
	 * The three receivers are non-null only between onCreate and onDestroy; the null checks in
	 * both methods keep each one from being registered or unregistered twice.
	 */
	private FileDownloaderReceiver downloaderReceiver;
	private AudioCacheSaverReceiver saverReceiver;
	private AudioCacheLoaderReceiver loaderReceiver;
	/**
	 * Holds the listener passed to addListener; each call replaces the previous one.
	 */
	StateListener listener;
	// Name of the cache file currently loaded; it is saved again before another one is loaded
	// and when the service is destroyed.
	String pendingSaveName = "";
	// Cache file to load once the running save has finished.
	String pendingLoadName = "";
	/**
	 * File the running AudioCacheSaver is writing, empty when none; saveCache skips a request for
	 * this same name, and saver broadcasts naming any other file are ignored.
	 */
	String savingFileName;
	/**
	 * File the running AudioCacheLoader is reading, empty when none; it filters loader broadcasts
	 * the same way savingFileName filters saver ones.
	 */
	String loadingFileName;
	/**
	 * Starts as a fresh map, is replaced by the map carried in the loader's LOADED broadcast, and
	 * is set to null in onDestroy.
	 */
	PlaybackStore cacheMap = new AudioCacheMap();
	/**
	 * These two flags go true when a save or load starts and false when its result arrives;
	 * loadCache and saveCache decide by file name, not by these flags.
	 */
	boolean saving;
	boolean loading;

	private final Handler handler = new Handler();

	@Override
	public IBinder onBind(Intent intent) {
		// Each bind returns a new LocalBinder wrapping this instance, so bound clients call the
		// methods below directly.
		return new LocalBinder<AudioCacheService>(this);
	}

	/*
	 * PlaybackStore implementation: delegates to the cache map,
	 * or returns a default value when there is none.
	 */

	@Override
	public final CacheItem getItem(String audioURLToPlay) {
		return (cacheMap != null ? cacheMap.getItem(audioURLToPlay) : CacheItem.empty());
	}

	@Override
	public final String getDownloadFolder() {
		return (cacheMap != null ? cacheMap.getDownloadFolder() : "");
	}

	@Override
	public final void addListener(StateListener listener) {
		this.listener = listener;
	}

	@Override
	public final void putInt(String audioURLToPlay, int index) {
		if (cacheMap != null) {
			cacheMap.putInt(audioURLToPlay, index);
		}
	}

	@Override
	public final void putItem(String audioURLToPlay, int currentpos, DownloadStatus status) {
		if (cacheMap != null) {
			cacheMap.putItem(audioURLToPlay, currentpos, status);
		}
	}

	@Override
	public final void setState(String audioURLToPlay, DownloadStatus state) {
		if (cacheMap != null) {
			cacheMap.setState(audioURLToPlay, state);
		}
	}

	@Override
	public final void putString(String key, String value) {
		if (cacheMap != null) {
			cacheMap.putString(key, value);
		}
	}

	@Override
	public final void putBoolean(String key, boolean value) {
		if (cacheMap != null) {
			cacheMap.putBoolean(key, value);
		}
	}

	@Override
	public final boolean isPresent(String key) {
		return (cacheMap != null ? cacheMap.isPresent(key) : false);
	}

	@Override
	public final boolean isReady(String key) {
		return (cacheMap != null ? cacheMap.isReady(key) : false);
	}

	@Override
	public final int getInt(String key) {
		// -1 is the value callers get for any key once the map has been dropped.
		return (cacheMap != null ? cacheMap.getInt(key) : -1);
	}

	@Override
	public final DownloadStatus getState(String key) {
		return (cacheMap != null ? cacheMap.getState(key) : DownloadStatus.NONE);
	}

	@Override
	public final String getPath(String key) {
		return (cacheMap != null ? cacheMap.getPath(key) : "");
	}

	@Override
	public final String getString(String key) {
		return (cacheMap != null ? cacheMap.getString(key) : "");
	}

	@Override
	public final String getDownloadPath(String key) {
		return (cacheMap != null ? cacheMap.getDownloadPath(key) : "");
	}

	/**
	 * Each broadcast helper builds an implicit intent with its own action plus CATEGORY_DEFAULT,
	 * so a receiver must filter on both to get it.
	 */
	final void broadcastSaved(String savedFileName) {
		Intent savedIntent = new Intent();
		savedIntent.setAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.SAVED");
		savedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		savedIntent.putExtra("com.mivorio.dev86290.app255876.extra.FILENAME", savedFileName);
		sendBroadcast(savedIntent);
	}

	final void broadcastError() {
		Intent intent = new Intent();
		intent.setAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.ERROR");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// An empty FILE extra is sent so receivers reading FILE get "" rather than null when no
		// file name is known.
		intent.putExtra("com.mivorio.dev86290.app255876.extra.FILE", "");
		sendBroadcast(intent);
	}

	final void broadcastStatusChange(String audioURLToPlay, DownloadStatus state) {
		Intent statusChangeIntent = new Intent();
		statusChangeIntent.setAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.STATUS_CHANGE");
		statusChangeIntent.addCategory(Intent.CATEGORY_DEFAULT);
		// The status travels as its name() string, not as the enum itself.
		statusChangeIntent.putExtra("com.mivorio.dev86290.app255876.extra.STATUS", state.name());
		statusChangeIntent.putExtra("com.mivorio.dev86290.app255876.extra.FILE", audioURLToPlay);
		sendBroadcast(statusChangeIntent);
	}

	final void broadcastErrorMessage(String fileName, String errorMessage) {
		Intent errorMessageIntent = new Intent();
		errorMessageIntent.setAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.ERROR");
		errorMessageIntent.addCategory(Intent.CATEGORY_DEFAULT);
		errorMessageIntent.putExtra("com.mivorio.dev86290.app255876.extra.ERROR_MESSAGE", errorMessage);
		errorMessageIntent.putExtra("com.mivorio.dev86290.app255876.extra.FILE", fileName);
		sendBroadcast(errorMessageIntent);
	}

	final void broadcastLoaded(String loadedFileName) {
		Intent loadedIntent = new Intent();
		loadedIntent.setAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.LOADED");
		loadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		loadedIntent.putExtra("com.mivorio.dev86290.app255876.extra.FILENAME", loadedFileName);
		sendBroadcast(loadedIntent);
	}

	final void broadcastDeleted(String url, String filePath) {
		Intent deletedIntent = new Intent();
		deletedIntent.setAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.DELETED");
		deletedIntent.addCategory(Intent.CATEGORY_DEFAULT);
		deletedIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", url);
		deletedIntent.putExtra("com.mivorio.dev86290.app255876.extra.TO_PATH", filePath);
		sendBroadcast(deletedIntent);
	}

	final void broadcastDownloading(String audioURLToPlay, String filepath) {
		Intent downloadingIntent = new Intent();
		downloadingIntent.setAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.DOWNLOADING");
		downloadingIntent.addCategory(Intent.CATEGORY_DEFAULT);
		downloadingIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", audioURLToPlay);
		downloadingIntent.putExtra("com.mivorio.dev86290.app255876.extra.TO_PATH", filepath);
		sendBroadcast(downloadingIntent);		
	}

	final void broadcastErrorFile(String erroredFileName) {
		Intent erroredFileIntent = new Intent();
		erroredFileIntent.setAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.ERROR");
		erroredFileIntent.addCategory(Intent.CATEGORY_DEFAULT);
		erroredFileIntent.putExtra("com.mivorio.dev86290.app255876.extra.FILE", erroredFileName);
		sendBroadcast(erroredFileIntent);		
	}

	final void broadcastCancelled(String cancelledFileName) {
		Intent cancelledIntent = new Intent();
		cancelledIntent.setAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.CANCELLED");
		cancelledIntent.addCategory(Intent.CATEGORY_DEFAULT);
		cancelledIntent.putExtra("com.mivorio.dev86290.app255876.extra.FILENAME", cancelledFileName);
		sendBroadcast(cancelledIntent);		
	}

	final void broadcastDownloaded(String audioURLToPlay, String filepath, boolean autoplay) {
		/*
		 * Broadcast as "com.mivorio.dev86290.app255876.AudioCache.broadcast.DOWNLOADED"
		 */
		Intent downloadTrackDownloadIntent = new Intent();
		downloadTrackDownloadIntent.setAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.DOWNLOADED");
		downloadTrackDownloadIntent.addCategory(Intent.CATEGORY_DEFAULT);
		downloadTrackDownloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", audioURLToPlay);
		downloadTrackDownloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.TO_PATH", filepath);
		downloadTrackDownloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", autoplay);
		sendBroadcast(downloadTrackDownloadIntent);
	}
	@Override
	public void onCreate() {
		// create a default instance
		if (cacheMap == null || cacheMap == AudioCacheMap.DEFAULT) {
			cacheMap = new AudioCacheMap();
		}
		cacheMap.addListener(new CacheStateListener(this));
		if (downloaderReceiver == null) {
			// The filter lists FileDownloader's four result actions; FileDownloaderReceiver tells
			// them apart by action.
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app255876.FileDownloader.broadcast.DOWNLOADED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.FileDownloader.broadcast.DOWNLOADING");
			intentFilter.addAction("com.mivorio.dev86290.app255876.FileDownloader.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.FileDownloader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			downloaderReceiver = new FileDownloaderReceiver(this);
			if (downloaderReceiver != null) {
				registerAppReceiver(downloaderReceiver, intentFilter);
			}
		}
		if (saverReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app255876.AudioCacheSaver.broadcast.SAVED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.AudioCacheSaver.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.AudioCacheSaver.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			saverReceiver = new AudioCacheSaverReceiver(this);
			if (saverReceiver != null) {
				registerAppReceiver(saverReceiver, intentFilter);
				// Save state is reset only when the receiver is registered, since that receiver is
				// what later clears it.
				saving = false;
				savingFileName = "";
			}
		}
		if (loaderReceiver == null) {
			IntentFilter intentFilter = new IntentFilter("com.mivorio.dev86290.app255876.AudioCacheLoader.broadcast.LOADED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.AudioCacheLoader.broadcast.CANCELLED");
			intentFilter.addAction("com.mivorio.dev86290.app255876.AudioCacheLoader.broadcast.ERROR");
			intentFilter.addCategory(Intent.CATEGORY_DEFAULT);
			loaderReceiver = new AudioCacheLoaderReceiver(this);
			if (loaderReceiver != null) {
				registerAppReceiver(loaderReceiver, intentFilter);
				loading = false;
				loadingFileName = "";
			}
		}
	}

	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter intentFilter) {
		// RECEIVER_NOT_EXPORTED, which exists from API 33, stops other apps from delivering these
		// actions; older versions take no such flag.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			registerReceiver(receiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(receiver, intentFilter);
		}
	}
	@Override
	public void onDestroy() {
		// Each receiver is unregistered before its field is cleared, and the matching save or load
		// state is reset with it.
		if (downloaderReceiver != null) {
			unregisterReceiver(downloaderReceiver);
			downloaderReceiver = null;
		}
		if (saverReceiver != null) {
			unregisterReceiver(saverReceiver);
			saverReceiver = null;
			saving = false;
			savingFileName = "";
		}
		if (loaderReceiver != null) {
			unregisterReceiver(loaderReceiver);
			loaderReceiver = null;
			loading = false;
			loadingFileName = "";
		}
		// savingFileName was reset just above, so this save of the loaded map is never skipped as
		// a duplicate; with saverReceiver already gone, its result is not handled here, and an
		// empty pendingSaveName makes the call do nothing.
		saveCache(pendingSaveName);
		// switch off the cacheMap
		if (cacheMap != null) {
			// The listener is detached before the map is dropped, and from then on every
			// PlaybackStore method returns its default.
			cacheMap.addListener(null);
		}
		cacheMap = null;
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent.getAction();
		if (action.equals("com.mivorio.dev86290.app255876.AudioCache.action.START")) {
			// starting the service is all that is needed
		} else if (action.equals("com.mivorio.dev86290.app255876.AudioCache.action.SAVE_CACHE")) {
			String saveFileName = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILENAME");
			if (saveFileName == null || saveFileName.length() == 0) {
				// A missing or empty file name falls back to the default cache file; LOAD_CACHE
				// below does the same.
				saveFileName = "com.mivorio.dev86290.app255876_cache.dat";
			}
			saveCache(saveFileName);			
		} else if (action.equals("com.mivorio.dev86290.app255876.AudioCache.action.LOAD_CACHE")) {
			String loadFileName = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILENAME");
			if (loadFileName == null || loadFileName.length() == 0) {
				loadFileName = "com.mivorio.dev86290.app255876_cache.dat";
			}
			loadCache(loadFileName);
		} else if(action.equals("com.mivorio.dev86290.app255876.AudioCache.action.SET_ITEM")) {
			// not handled
		} else if(action.equals("com.mivorio.dev86290.app255876.AudioCache.action.DOWNLOAD")) {
			final String uri = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
			final boolean overwrite = intent.getBooleanExtra("com.mivorio.dev86290.app255876.extra.OVERWRITE", false);
			final boolean autoplay = intent.getBooleanExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", false);
			// The boolean result of downloadFile is not used here.
			downloadFile(uri, overwrite, autoplay);
		} else if(action.equals("com.mivorio.dev86290.app255876.AudioCache.action.DELETE")) {
			deleteCachedFile(intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI"));
		}
		// not restarted by the system if it is killed
		return Service.START_NOT_STICKY;
	}
	/**
	 * Starts an AudioCacheLoader for the given file unless that file is already being loaded.
	 * @param fileToLoad
	 */
	final void loadCache(final String fileToLoad) {
		// Null or empty names are ignored, and so is every call after onDestroy has set the map to
		// null.
		if (fileToLoad != null && fileToLoad.length() > 0) {
			if (cacheMap != null) {
				// Two LOAD_CACHE requests for "a.dat" in a row start one loader; once LOADED,
				// CANCELLED or ERROR clears loadingFileName, "a.dat" can be loaded again.
				if (!fileToLoad.equals(loadingFileName)) {
					Intent loadCacheIntent = new Intent(this, AudioCacheLoader.class);
					loadCacheIntent.putExtra("com.mivorio.dev86290.app255876.extra.FILENAME", fileToLoad);
					loading = true;
					loadingFileName = fileToLoad;
					startService(loadCacheIntent);
					// Clearing the queued name here stops the saver receiver from starting the
					// same load a second time.
					if (fileToLoad.equals(pendingLoadName)) {
						pendingLoadName = "";
					}
				}
			}
		}
	}
	
	/**
	 * Starts an AudioCacheSaver for the given file unless that file is already being saved.
	 */
	final void saveCache(final String fileToSave) {
		if (fileToSave != null && fileToSave.length() > 0) {
			if (cacheMap != null) {
				if (!fileToSave.equals(savingFileName)) {
					Intent cacheSaveIntent = new Intent(this, AudioCacheSaver.class);
					// The whole map travels as a Parcelable extra; the cast throws
					// ClassCastException if cacheMap holds some other PlaybackStore.
					cacheSaveIntent.putExtra("com.mivorio.dev86290.app255876.extra.AUDIO_CACHE", (AudioCacheMap) cacheMap);
					cacheSaveIntent.putExtra("com.mivorio.dev86290.app255876.extra.FILENAME", fileToSave);
					saving = true;
					savingFileName = fileToSave;
					startService(cacheSaveIntent);
				}
			}
		}
	}
	
	/**
	 * Loads the given cache file; if another cache file is loaded, it is saved first
	 * and the load follows once the save has finished.
	 */
	public final void requestItem(String cacheFileName) {
		// With no map loaded (pendingSaveName empty), "b.dat" loads at once; with "a.dat" loaded,
		// "b.dat" is queued in pendingLoadName and "a.dat" is saved, and the saver receiver starts
		// the load after SAVED, CANCELLED or ERROR.
		if (cacheFileName != null && cacheFileName.length() > 0) {
			if (pendingSaveName == null || pendingSaveName.length() == 0) {
				loadCache(cacheFileName);
			} else {
				if (!cacheFileName.equals(pendingSaveName)) {
					pendingLoadName = cacheFileName;
					saveCache(pendingSaveName);
				} else {
					// The requested file is the one already loaded, so any queued load is dropped.
					pendingLoadName = "";
				}				
			}
		}
	}

	/*
	 * Attempts to cancel a DOWNLOADING file download.
	 * Does not attempt to cancel a QUEUED file download.
	 */
	public final void cancelDownload(final String uri) {
		if (cacheMap != null) {
			if (uri != null && uri.length() > 0) {
				DownloadStatus state = cacheMap.getState(uri);
				// Only an entry in DOWNLOADING state sends a CANCEL to FileDownloader; every other
				// state, QUEUED included, is left alone.
				if (state != DownloadStatus.QUEUED && state == DownloadStatus.DOWNLOADING) {
					// The intent names FileDownloader explicitly and carries the CANCEL action
					// with the uri to stop.
					Intent cancelDownloadTrackDownloadIntent = new Intent("com.mivorio.dev86290.app255876.FileDownloader.action.CANCEL", null, getApplicationContext(), FileDownloader.class);
					cancelDownloadTrackDownloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", uri);
					startService(cancelDownloadTrackDownloadIntent);
				}
			}
		}
	}	

	/**
	 * Deletes the cached copy of the given uri in the background; if the file
	 * no longer exists, the entry is only reset.
	 *  @param uri - Key in the cache map
	 */
	public final boolean deleteCachedFile(final String uri) {
		// The result is true once the map, a non-empty uri, mounted external storage and a ready
		// entry are all there, even when the path is empty; the outcome of the delete arrives
		// later through the listener.
		if (cacheMap != null && uri != null && uri.length() > 0 && FileUtils.isExternalStorageMounted() && cacheMap.isReady(uri)) {
			final String filePath  = cacheMap.getPath(uri);
			if (filePath != null && filePath.length() > 0) {
				final File file = new File(filePath);
				if (file.exists()) {
					// The listener gets this service, the uri and the path so it can act on the
					// entry when FileDeleteTask finishes.
					FileDeleteTask fileDeleteTask = new FileDeleteTask(new FileDeleteListener(this, uri, filePath));
					fileDeleteTask.execute(filePath);
				} else {
					// The file is already gone, so the entry's boolean flag is cleared and its
					// state set to READY at once.
					cacheMap.putBoolean(uri, false);
					cacheMap.setState(uri, DownloadStatus.READY);
				}
			}
			return true;
		}
		return false;
	}

	/**
	 * Class to receive broadcasts from FileDownloader.
	 */
	public class FileDownloaderReceiver extends BroadcastReceiver {
		/**
		 * The owning service is held in a field and every access goes through it rather than the
		 * outer instance.
		 */
		final AudioCacheService service;

		public FileDownloaderReceiver(AudioCacheService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev86290.app255876.FileDownloader.broadcast.DOWNLOADING".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
				if (uri != null && uri.length() > 0) {
					// Broadcasts for uris that have no entry in the map are ignored.
					if (service.cacheMap.isPresent(uri)) {
						String filePath  = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.TO_PATH");
						service.cacheMap.setState(uri, DownloadStatus.DOWNLOADING);
						service.broadcastDownloading(uri, filePath);
					}
				}
			} if ("com.mivorio.dev86290.app255876.FileDownloader.broadcast.DOWNLOADED".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
				if (uri != null && uri.length() > 0) {
					if (service.cacheMap.isPresent(uri)) {
							String filePath  = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.TO_PATH");
							// The flag and state are updated before DOWNLOADED goes out, so
							// receivers of that broadcast read the new values from the map.
							service.cacheMap.putBoolean(uri, true);
							service.cacheMap.setState(uri, DownloadStatus.DOWNLOADED);
							boolean autoPlay = intent.getBooleanExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", false);
							service.broadcastDownloaded(uri, filePath, autoPlay);
					}
				}
			} else if ("com.mivorio.dev86290.app255876.FileDownloader.broadcast.CANCELLED".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
				if (uri != null && uri.length() > 0) {
					if (service.cacheMap.isPresent(uri)) {
						// A cancelled download only changes the entry's state; this service sends
						// no broadcast for it.
						service.cacheMap.setState(uri, DownloadStatus.CANCELLED);
					}
				}
			} else if ("com.mivorio.dev86290.app255876.FileDownloader.broadcast.ERROR".equals(action)) {
				String uri = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FROM_URI");
				if (uri != null && uri.length() > 0) {
					if (service.cacheMap.isPresent(uri)) {
						service.cacheMap.setState(uri, DownloadStatus.ERROR);
						String errorMessage = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.ERROR_MESSAGE");
						// With a message the error goes out with the uri and that message; without
						// one, broadcastError sends an empty FILE extra instead.
						if (errorMessage != null && errorMessage.length() > 0) {
							service.broadcastErrorMessage(uri, errorMessage);
						} else {
							service.broadcastError();
						}
					}
				}
			}
		}
	}
	/**
	 * Starts downloading the given uri unless it is already in the cache.
	 * @param uri - The unique identifier
	 * @return whether the file is already cached or its download was queued
	 */
	public final boolean downloadFile(final String uri, final boolean overwrite, final boolean autoplay) {
		if (cacheMap != null && uri != null && uri.length() > 0) {
			// With overwrite false and a ready entry whose file exists, nothing is downloaded:
			// state becomes READY and ALREADY_IN_CACHE reports the stored path; if the file is
			// missing, the code falls through and downloads again.
			if ((!overwrite) && cacheMap.isReady(uri)) {
				String filePath = cacheMap.getPath(uri);
				if (new File(filePath).exists()) {
					cacheMap.setState(uri, DownloadStatus.READY);
					Intent queueUpAlreadyDownloadedIntent = new Intent();
					queueUpAlreadyDownloadedIntent.setAction("com.mivorio.dev86290.app255876.AudioCache.broadcast.ALREADY_IN_CACHE");
					queueUpAlreadyDownloadedIntent.addCategory(Intent.CATEGORY_DEFAULT);
					queueUpAlreadyDownloadedIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", uri);
					queueUpAlreadyDownloadedIntent.putExtra("com.mivorio.dev86290.app255876.extra.TO_PATH", filePath);
					queueUpAlreadyDownloadedIntent.putExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", autoplay);
					sendBroadcast(queueUpAlreadyDownloadedIntent);
					return true;
				}
			}
			// Without mounted external storage the method returns false and the entry is left
			// unchanged.
			if (FileUtils.isExternalStorageMounted()) {
				cacheMap.setState(uri, DownloadStatus.QUEUED);
				// The download folder is created before the downloader writes into it.
				new File(cacheMap.getDownloadFolder()).mkdirs();
				// The download path is stored with putString, and TO_PATH is then read back with
				// getPath.
				String toPath = cacheMap.getDownloadPath(uri);
				cacheMap.putString(uri, toPath);
				Intent fileDownloadIntent = new Intent(AudioCacheService.this, FileDownloader.class);
				fileDownloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.FROM_URI", uri);
				fileDownloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.TO_PATH", cacheMap.getPath(uri));
				fileDownloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.ACCEPT_HEADER", "audio/*");
				fileDownloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.AUTOPLAY", autoplay);
				// The downloader always gets OVERWRITE false; the overwrite argument only decides
				// whether the cache check above is skipped.
				fileDownloadIntent.putExtra("com.mivorio.dev86290.app255876.extra.OVERWRITE", false);
				ArrayList<String> mimeTypes = new ArrayList<String>();
				mimeTypes.add("text/html");
				fileDownloadIntent.putStringArrayListExtra("com.mivorio.dev86290.app255876.extra.UNACCEPTABLE_MIME_TYPES", mimeTypes);
				startService(fileDownloadIntent);
				return true;
			}
		}
		return false;
	}

	/**
	 * Class to receive broadcasts from AudioCacheLoader.
	 */
	public class AudioCacheLoaderReceiver extends BroadcastReceiver {
		final AudioCacheService service;

		public AudioCacheLoaderReceiver(AudioCacheService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev86290.app255876.AudioCacheLoader.broadcast.LOADED".equals(action)) {
				String fileName = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILENAME");
				// Results naming a file other than loadingFileName, such as a late result of an
				// earlier load, are ignored.
				if (fileName != null && fileName.equals(service.loadingFileName)) {
					// The loaded file becomes pendingSaveName, so requestItem saves it before the
					// next load and onDestroy saves it on shutdown.
					service.pendingSaveName = fileName;
					// The map carried by the broadcast replaces cacheMap outright, along with
					// every entry in it.
					service.cacheMap = (AudioCacheMap) intent.getParcelableExtra("com.mivorio.dev86290.app255876.extra.AUDIO_CACHE");
					if (fileName.equals(service.pendingLoadName)) {
						service.pendingLoadName = "";
					}
					// The new map gets a CacheReceiverListener built with this receiver, not the
					// CacheStateListener set in onCreate.
					service.cacheMap.addListener(new CacheReceiverListener(this));
					service.broadcastLoaded(fileName);
					// The loading state is cleared only after LOADED has been broadcast.
					service.loading = false;
					service.loadingFileName = "";
				}
			} else if ("com.mivorio.dev86290.app255876.AudioCacheLoader.broadcast.CANCELLED".equals(action)) {
				String fileName = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILENAME");
				if (fileName != null && fileName.equals(service.loadingFileName)) {
					// A cancelled load leaves cacheMap and pendingSaveName as they were; only the
					// loading state is cleared.
					service.broadcastCancelled(fileName);
					service.loading = false;
					service.loadingFileName = "";
				}
			} else if ("com.mivorio.dev86290.app255876.AudioCacheLoader.broadcast.ERROR".equals(action)) {
				String fileName = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILENAME");
				if (fileName != null && fileName.equals(service.loadingFileName)) {
					service.broadcastError();
					service.loading = false;
					service.loadingFileName = "";
				}
			}
		}
	}
	
	/**
	 * Class to receive broadcasts from AudioCacheSaver; a pending load is started once the save is over.
	 */
	public class AudioCacheSaverReceiver extends BroadcastReceiver {
		
		final AudioCacheService service;

		public AudioCacheSaverReceiver(AudioCacheService service) {
			this.service = service;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.mivorio.dev86290.app255876.AudioCacheSaver.broadcast.SAVED".equals(action)) {
				String fileName = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILENAME");
				// Only the result for the file being saved is handled, and it clears the saving
				// state before any queued load starts.
				if (fileName != null && fileName.equals(service.savingFileName)) {
					service.broadcastSaved(fileName);
					service.saving = false;
					service.savingFileName = "";
					// loadCache clears pendingLoadName only when it actually starts that load;
					// clearing it here too also drops a request that loadCache skipped because
					// that file was already loading.
					if (service.pendingLoadName != null && service.pendingLoadName.length() > 0) {
						service.loadCache(service.pendingLoadName);
						service.pendingLoadName = "";
					}
				}
			} else if ("com.mivorio.dev86290.app255876.AudioCacheSaver.broadcast.CANCELLED".equals(action)) {
				String fileName = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILENAME");
				if (fileName != null && fileName.equals(service.savingFileName)) {
					// A cancelled save still starts the queued load, so a request from requestItem
					// does not stay stuck behind it.
					service.broadcastCancelled(fileName);
					service.saving = false;
					service.savingFileName = "";
					if (service.pendingLoadName != null && service.pendingLoadName.length() > 0) {
						service.loadCache(service.pendingLoadName);
						service.pendingLoadName = "";
					}
				}
			} else if ("com.mivorio.dev86290.app255876.AudioCacheSaver.broadcast.ERROR".equals(action)) {
				String fileName = intent.getStringExtra("com.mivorio.dev86290.app255876.extra.FILENAME");
				if (fileName != null && fileName.equals(service.savingFileName)) {
					// An error in the save takes the same path: broadcast, clear the saving state,
					// then run any queued load.
					service.broadcastError();
					service.saving = false;
					service.savingFileName = "";
					if (service.pendingLoadName != null && service.pendingLoadName.length() > 0) {
						service.loadCache(service.pendingLoadName);
						service.pendingLoadName = "";
					}
				}
			}
		}
	}
}
