/*
 * Backs the activity chooser's popup list. It reads activities from a ChooserDataModel, can hide
 * the default activity, caps the row count at maxActivityCount and can append one extra "see all"
 * row. getCount, getItemViewType and getItem share one index mapping, so row 0 maps to model index
 * 1 when the default is hidden. Each setter calls notifyDataSetChanged only on a real change.
 * setDataModel moves chooserView's observer from the model held by chooserView.adapter to the new
 * one while the view is shown.
 */
package com.mivorio.dev86290.app255876;

import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

final class ChooserAdapter extends BaseAdapter {
	final ActivityChooserView chooserView;
	private ChooserDataModel dataModel;
	private int maxActivityCount;
	private boolean showAll;
	private boolean showDefaultActivity;
	private boolean highlightDefault;

	ChooserAdapter(ActivityChooserView activitychooserview) {
		// Rows are capped at 4 until changed; showDefaultActivity starts true, while showAll and
		// highlightDefault start false.
		maxActivityCount = 4;
		showDefaultActivity = true;
		chooserView = activitychooserview;
	}

	/**
	 * Measures every row with an unbounded spec and returns the widest. The cap is lifted to
	 * Integer.MAX_VALUE so that getCount covers all activities, then restored before returning.
	 * The one view is handed back to getView on each pass for reuse.
	 */
	public final int measureContentWidth() {
		int i = maxActivityCount;
		maxActivityCount = Integer.MAX_VALUE;
		int j = 0;
		int k = 0;
		android.view.View view = null;
		int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int count = getCount();
		while (j < count) {
			view = getView(j, view, null);
			view.measure(widthMeasureSpec, heightMeasureSpec);
			j++;
			k = Math.max(k, view.getMeasuredWidth());
		}
		maxActivityCount = i;
		return k;
	}

	public final void setMaxActivityCount(int i) {
		if (maxActivityCount != i) {
			maxActivityCount = i;
			notifyDataSetChanged();
		}
	}

	public final void setDataModel(ChooserDataModel model) {
		ChooserDataModel oldModel = chooserView.adapter.dataModel;
		if (oldModel != null && chooserView.isShown()) {
			// Any IllegalStateException from unregistering is ignored, so the swap to the new
			// model still goes on.
			try {
				oldModel.unregisterObserver(chooserView.modelDataSetObserver);
			} catch (IllegalStateException illegalstateexception) {
			}
		}
		dataModel = model;
		if (model != null && chooserView.isShown())
			model.registerObserver(chooserView.modelDataSetObserver);
		notifyDataSetChanged();
	}

	public final void setShowAll(boolean flag) {
		if (showAll != flag) {
			showAll = flag;
			notifyDataSetChanged();
		}
	}

	public final void setShowDefaultAndHighlight(boolean showdefault,
			boolean highlight) {
		if (showDefaultActivity != showdefault
				|| highlightDefault != highlight) {
			showDefaultActivity = showdefault;
			highlightDefault = highlight;
			notifyDataSetChanged();
		}
	}

	public final ResolveInfo getDefaultActivity() {
		return dataModel.getDefaultActivity();
	}

	public final int getActivityCount() {
		return dataModel.getActivityCount();
	}

	public final int getMaxActivityCount() {
		return maxActivityCount;
	}

	public final ChooserDataModel getDataModel() {
		return dataModel;
	}

	public final boolean isShowDefaultActivity() {
		return showDefaultActivity;
	}


	/**
	 * Example: 6 activities, default hidden, cap 4, showAll on gives 6-1=5, min(5,4)=4, plus 1 = 5
	 * rows, the last being the see-all row.
	 */
	public final int getCount() {
		int i = dataModel.getActivityCount();
		if (!showDefaultActivity && dataModel.getDefaultActivity() != null)
			i--;
		i = Math.min(i, maxActivityCount);
		if (showAll)
			return i + 1;
		else
			return i;
	}

	/**
	 * Returns null for the see-all row. For other rows, the index is shifted by one when the
	 * default is hidden and present, so model index 0 is skipped.
	 */
	public final Object getItem(int i) {
		switch (getItemViewType(i)) {
		default:
			throw new IllegalArgumentException();

		case 1: // '\001'
			return null;

		case 0: // '\0'
			break;
		}
		int j;
		if (!showDefaultActivity && dataModel.getDefaultActivity() != null)
			j = i + 1;
		else
			j = i;
		return dataModel.getActivity(j);
	}

	public final long getItemId(int i) {
		return i;
	}

	public final int getItemViewType(int i) {
		// Type 1, the see-all row, exists only when showAll is set and is always the last row;
		// every other row is type 0.
		return !showAll || i != getCount() - 1 ? 0 : 1;
	}

	public final View getView(int i, View view, ViewGroup viewgroup) {
		TextView textview;
		switch (getItemViewType(i)) {
		default:
			throw new IllegalArgumentException();

		case 0: // '\0'
			// A recycled view is reused only if it has the list item id. The see-all row gets id
			// 1, so it is never reused as an activity row.
			if (view == null || view.getId() != R.id.abs__list_item) {
				android.content.Context context = chooserView.getContext();
				view = LayoutInflater.from(context).inflate(
						R.layout.abs__activity_chooser_view_list_item,
						viewgroup, false);
			}
			PackageManager packagemanager = chooserView.context
					.getPackageManager();
			ImageView imageview = (ImageView) view
					.findViewById(R.id.abs__icon);
			android.content.pm.ResolveInfo resolveinfo = (android.content.pm.ResolveInfo) getItem(i);
			imageview.setImageDrawable(resolveinfo.loadIcon(packagemanager));
			((TextView) view.findViewById(R.id.abs__title)).setText(resolveinfo
					.loadLabel(packagemanager));
			// The activated state is touched only from Honeycomb on.
			if (ActivityChooserView.IS_HONEYCOMB) {
				// Only row 0, shown as the default, is marked activated, and only with
				// highlighting on. Other rows are cleared because views are recycled.
				if (showDefaultActivity && i == 0 && highlightDefault)
					view.setActivated(true);
				else
					view.setActivated(false);
			}
			break;

		case 1: // '\001'
			// The label is set only when inflating; a reused view with id 1 already shows the
			// see-all text.
			if (view == null || view.getId() != 1) {
				android.content.Context context = chooserView.getContext();
				view = LayoutInflater
						.from(context)
						.inflate(
								R.layout.abs__activity_chooser_view_list_item,
								viewgroup, false);
				view.setId(1);
				textview = (TextView) view.findViewById(R.id.abs__title);
				textview.setText(chooserView.context.getString(R.string.activity_chooser_view_see_all));

			}
			break;
		}
		return view;
	}

	public final int getViewTypeCount() {
		return 3;
	}
}
