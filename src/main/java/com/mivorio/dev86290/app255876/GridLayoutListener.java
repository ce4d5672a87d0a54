/*
 * One-shot layout listener that sizes the activity's image grid once the GridView has a width. It
 * takes a square cell from a quarter of the padded width, capped in landscape by a quarter of the
 * display height, then derives a column count. It writes both into the activity's fields,
 * unregisters itself, applies the columns and attaches the adapter.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.view.Display;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.GridView;

final class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final Flickr3283 activity;

    GridLayoutListener(Flickr3283 activity) {
        this.activity = activity;
    }

    @Override
    public void onGlobalLayout() {
        GridView gridView = (GridView) activity.findViewById(R.id.gridview);
        if (gridView == null) return;

        Resources resources = activity.getResources();
        final int margin = 4;
        // 4dp per side converted to pixels and rounded to nearest; density 2.0 gives 8px, so 16px
        // in total.
        final int p = (int) (margin * resources.getDisplayMetrics().density + 0.5f);
        final int totalPadding = 2 * p;
        final int actualWidth = gridView.getWidth() - totalPadding;

        final int idealWidth = actualWidth / 4;
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            final int actualHeight = display.getHeight() - totalPadding;
            final int idealHeight = actualHeight / 4;
            activity.mCellSize = Math.min(idealWidth, idealHeight);
        } else {
            activity.mCellSize = idealWidth;
        }

        // Example: a width of 736 gives actualWidth 720, cell 180 and 4 columns; if landscape
        // capped the cell at 100, 720/100 is 7.2 and 7 columns stay.
        activity.mColumnCount = actualWidth / activity.mCellSize;

        double calculatedWidth = (double) actualWidth / activity.mCellSize;
        // Rounds the count up only when the fraction exceeds one half, so 7.6 becomes 8.
        if ((activity.mColumnCount + 0.5) < calculatedWidth) {
            activity.mColumnCount++;
        }
        // The cell is recomputed from the unpadded grid width divided by the final column count.
        activity.mCellSize = gridView.getWidth() / activity.mColumnCount;

        if (activity.mAdapter != null) {
            activity.mAdapter.setItemSize(activity.mCellSize, activity.mCellSize);
        }
        // Removed before the grid is changed, so later layout passes do not run this sizing again.
        gridView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        gridView.setNumColumns(activity.mColumnCount);
        activity.markLaidOut();
        if (activity.mAdapter != null) {
            gridView.setAdapter(activity.mAdapter);
        }
    }
}
