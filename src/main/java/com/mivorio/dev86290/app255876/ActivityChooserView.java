/*
 * Hosts one inflated layout that holds both buttons and sizes itself to it. A ChooserAdapter wraps
 * the data model and feeds a ListPopupWindow built on first use. ChooserClickListener handles
 * clicks, long clicks, item clicks and dismissal for all of them. While the view is attached,
 * modelDataSetObserver listens to the model, and the popup adds a global layout listener while
 * open and drops it in dismissPopup. setDataModel must come before showPopup, which otherwise
 * throws.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.content.pm.ResolveInfo;
import android.database.DataSetObserver;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;

import com.actionbarsherlock.view.ActionProvider;

/**
 * An action-bar view over a ChooserDataModel: a button that starts the most chosen activity at
 * once, and one that lists the others in a popup (a long press on the first lets the user pick
 * another most-chosen activity instead).
 */
final class ActivityChooserView extends ViewGroup {
	static final boolean IS_HONEYCOMB = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	/** The provider told when the popup shows or hides. */
	ActionProvider provider;
	/**
	 * The popup's adapter; it limits how many rows are listed and whether the default and see-all
	 * rows appear.
	 */
	final ChooserAdapter adapter;
	/** The button that opens the list. */
	final View expandButton;
	/** The button that starts the default activity. */
	final View defaultActivityButton;
	final DataSetObserver modelDataSetObserver = new ChooserDataObserver(this);
	/** Told when the popup is dismissed. */
	PopupWindow.OnDismissListener onDismissListener;
	/** A long press chose "pick the default" instead of "start". */
	boolean selectingDefault;
	/** How many activities the popup lists at first. */
	int initialActivityCount = 4;
	final Context context;

	private final View content;
	private final ChooserClickListener callbacks = new ChooserClickListener(this);
	private final ChooserLayoutListener layoutListener = new ChooserLayoutListener(this);
	private ListPopupWindow popup;

	ActivityChooserView(Context context) {
		super(context);
		this.context = context;
		// Inflated unattached and then added by hand, so content is this group's only child, which
		// onMeasure and onLayout rely on.
		content = LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, false);
		addView(content);
		expandButton = content.findViewById(R.id.abs__expand_activities_button);
		expandButton.setOnClickListener(callbacks);
		((ImageView) expandButton.findViewById(R.id.abs__image)).setImageResource(R.drawable.abs__ic_menu_share_holo_light);
		defaultActivityButton = content.findViewById(R.id.abs__default_activity_button);
		defaultActivityButton.setOnClickListener(callbacks);
		defaultActivityButton.setOnLongClickListener(callbacks);
		adapter = new ChooserAdapter(this);
		adapter.registerDataSetObserver(new ChooserModelObserver(this));
	}

	void setDataModel(ChooserDataModel model) {
		adapter.setDataModel(model);
		// A showing popup is closed and reopened at the initial count so that it lists the new
		// model.
		if (isShowingPopup()) {
			dismissPopup();
			showPopup(initialActivityCount);
		}
	}

	/**
	 * Shows the popup listing at most the given number of activities, with a "see all" row when
	 * there are more.
	 */
	void showPopup(int maxActivityCount) {
		if (adapter.getDataModel() == null)
			throw new IllegalStateException("No data model");
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		boolean defaultShown = defaultActivityButton.getVisibility() == VISIBLE;
		// A visible default button already stands for one activity, so the threshold rises by one.
		int listed = defaultShown ? 1 : 0;
		// Integer.MAX_VALUE means list everything, and testing it first keeps maxActivityCount +
		// listed from overflowing. Example: limit 4, default shown, 7 activities; since 7 > 5, a
		// see-all row appears and 3 activities are listed, keeping 4 rows.
		if (maxActivityCount != Integer.MAX_VALUE && adapter.getActivityCount() > maxActivityCount + listed) {
			adapter.setShowAll(true);
			adapter.setMaxActivityCount(maxActivityCount - 1);
		} else {
			adapter.setShowAll(false);
			adapter.setMaxActivityCount(maxActivityCount);
		}
		ListPopupWindow window = getListPopupWindow();
		// An already open popup only takes the new limits; its width and default row stay as they
		// were set when it opened.
		if (!window.isShowing()) {
			// The default row is listed when choosing a new default or when the button is hidden,
			// and it is highlighted only when choosing while the button shows.
			adapter.setShowDefaultAndHighlight(selectingDefault || !defaultShown, selectingDefault && defaultShown);
			window.setContentWidth(adapter.measureContentWidth());
			window.show();
			if (provider != null)
				provider.subUiVisibilityChanged(true);
		}
	}

	/** Dismisses the popup. */
	void dismissPopup() {
		if (isShowingPopup())
			getListPopupWindow().dismiss();
		// Removed even when no popup shows, so the listener added by showPopup never outlives
		// dismissal or detachment.
		getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
	}

	/** Whether the popup shows. */
	boolean isShowingPopup() {
		return popup != null && popup.isShowing();
	}

	/** The popup list. */
	ListPopupWindow getListPopupWindow() {
		// Built once on first use and reused afterwards.
		if (popup == null) {
			popup = new ListPopupWindow(context);
			popup.setAdapter(adapter);
			popup.setAnchorView(this);
			popup.setModal(true);
			popup.setOnItemClickListener(callbacks);
			popup.setOnDismissListener(callbacks);
		}
		return popup;
	}

	/**
	 * The list button works when there is anything to list; the default button shows the most
	 * chosen activity once there has been a choice.
	 */
	void updateAppearance() {
		expandButton.setEnabled(adapter.getCount() > 0);
		ChooserDataModel model = adapter.getDataModel();
		ResolveInfo first = model != null ? model.getDefaultActivity() : null;
		// A default activity alone is not enough: the model's history must hold at least one
		// choice before the button appears.
		if (first != null && model.getHistorySize() > 0) {
			defaultActivityButton.setVisibility(VISIBLE);
			((ImageView) defaultActivityButton.findViewById(R.id.abs__image)).setImageDrawable(first.loadIcon(context.getPackageManager()));
		} else {
			defaultActivityButton.setVisibility(GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Pairs with the unregister in onDetachedFromWindow, and applies to whatever model the
		// adapter holds at that moment.
		if (adapter.getDataModel() != null)
			adapter.getDataModel().registerObserver(modelDataSetObserver);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (adapter.getDataModel() != null)
			adapter.getDataModel().unregisterObserver(modelDataSetObserver);
		// Detaching also closes the popup, so it is not left anchored to a view that is gone.
		dismissPopup();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measured with this view's own specs, so this view's size is exactly the content's.
		content.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		content.layout(0, 0, right - left, bottom - top);
	}
}
