/*
 * Serves icons by index from DrawableCache and queues each miss for DrawableLoader, which runs on
 * its own thread. load and the loader share the items list, guarded by the loaderTask monitor. The
 * icon TypedArray is held weakly; it can be recycled and obtained again when resources change.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public final class IconCache {
	final DrawableCache drawableCache;
	final ArrayList<DrawableRequest> items;
	/**
	 * new Handler() binds to the looper of the constructing thread and throws if that thread has
	 * none.
	 */
	final Handler handler = new Handler();
	final DrawableLoader loaderTask = new DrawableLoader(this);
	/**
	 * Replaced by load once it has been started, so this field always refers to the latest loader
	 * thread.
	 */
	Thread loaderThread = null;

	WeakReference<Context> contextRef = null;
	WeakReference<TypedArray> iconsRef = null;
	/**
	 * Kept so that reloadIcons can obtain the same array from new resources.
	 */
	private int iconsResId = 0;
	
	IconCache(DrawableCache dc, Context context) {
		final Resources res;

		this.loaderThread = new Thread(this.loaderTask);
		this.drawableCache = dc;
		this.items = new ArrayList<DrawableRequest>();

		this.iconsResId = R.array.activity_000_icons;

		this.contextRef = new WeakReference<Context>(context);

		res = context.getResources();

		if (res != null) {
			// obtainTypedArray hands out an array that must be recycled; recycleIcons does that.
			this.iconsRef = new WeakReference<TypedArray>(res.obtainTypedArray(R.array.activity_000_icons));
		}
	}

	/**
	 * Returns the cached icon, or null after queueing its load; the listener then gets it on the
	 * handler's thread.
	 */
	public final Drawable load(int index, DrawableListener drawableListener) {
		// A cached entry whose drawable is null counts as a miss and is queued again.
		Drawable drawable = this.drawableCache.hasDrawable(index) ? this.drawableCache.getDrawable(index) : null;
		if (drawable == null) {
			DrawableRequest request = new DrawableRequest(this);
			request.index = index;
			request.listener = drawableListener;
			// items is guarded by the loaderTask monitor, so any code touching the list must hold
			// that same lock.
			synchronized (this.loaderTask) {
				this.items.add(request);
			}
			// A thread runs once, so a later load starts a new one; each drains the queue.
			if (this.loaderThread.getState() != Thread.State.NEW)
				this.loaderThread = new Thread(this.loaderTask);
			this.loaderThread.start();
		}
		return drawable;
	}

	public final void recycleIcons() {
		if (this.iconsRef != null) {
			final TypedArray typedArray = this.iconsRef.get();

			if (typedArray != null) {
				// After recycle the array must not be read again until reloadIcons obtains a new
				// one.
				typedArray.recycle();
			}
		}
	}

	public final void reloadIcons(Resources res) {
		// The old array is always recycled first, but it is replaced only when resources are
		// given; with null, iconsRef still points at the recycled array.
		this.recycleIcons();

		if (res != null) {
			this.iconsRef = new WeakReference<TypedArray>(res.obtainTypedArray(this.iconsResId));
		}
	}
}
