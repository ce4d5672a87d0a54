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
	static final boolean t = Build.VERSION.SDK_INT >= 11;

	/** The provider told when the popup shows or hides. */
	ActionProvider a;
	final ChooserAdapter b;
	/** The button that opens the list. */
	final View f;
	/** The button that starts the default activity. */
	final View h;
	final DataSetObserver k = new ChooserDataObserver(this);
	/** Told when the popup is dismissed. */
	PopupWindow.OnDismissListener n;
	/** A long press chose "pick the default" instead of "start". */
	boolean o;
	/** How many activities the popup lists at first. */
	int p = 4;
	final Context s;

	private final View content;
	private final ChooserClickListener callbacks = new ChooserClickListener(this, (byte) 0);
	private final ChooserLayoutListener layoutListener = new ChooserLayoutListener(this);
	private ListPopupWindow popup;

	ActivityChooserView(Context context) {
		super(context);
		s = context;
		content = LayoutInflater.from(context).inflate(R.layout.abs__activity_chooser_view, this, false);
		addView(content);
		f = content.findViewById(R.id.abs__expand_activities_button);
		f.setOnClickListener(callbacks);
		((ImageView) f.findViewById(R.id.abs__image)).setImageResource(R.drawable.abs__ic_menu_share_holo_light);
		h = content.findViewById(R.id.abs__default_activity_button);
		h.setOnClickListener(callbacks);
		h.setOnLongClickListener(callbacks);
		b = new ChooserAdapter(this, (byte) 0);
		b.registerDataSetObserver(new ChooserModelObserver(this));
	}

	void setDataModel(ChooserDataModel model) {
		b.setDataModel(model);
		if (c()) {
			b();
			showPopup(p);
		}
	}

	/**
	 * Shows the popup listing at most the given number of activities, with a "see all" row when
	 * there are more.
	 */
	void showPopup(int maxActivityCount) {
		if (b.getDataModel() == null)
			throw new IllegalStateException("No data model");
		getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
		boolean defaultShown = h.getVisibility() == VISIBLE;
		int listed = defaultShown ? 1 : 0;
		if (maxActivityCount != Integer.MAX_VALUE && b.getActivityCount() > maxActivityCount + listed) {
			b.setShowAll(true);
			b.setMaxActivityCount(maxActivityCount - 1);
		} else {
			b.setShowAll(false);
			b.setMaxActivityCount(maxActivityCount);
		}
		ListPopupWindow window = f();
		if (!window.isShowing()) {
			b.setShowDefaultAndHighlight(o || !defaultShown, o && defaultShown);
			window.setContentWidth(b.measureContentWidth());
			window.show();
			if (a != null)
				a.subUiVisibilityChanged(true);
		}
	}

	/** Dismisses the popup. */
	void b() {
		if (c())
			f().dismiss();
		getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
	}

	/** Whether the popup shows. */
	boolean c() {
		return popup != null && popup.isShowing();
	}

	/** The popup list. */
	ListPopupWindow f() {
		if (popup == null) {
			popup = new ListPopupWindow(s);
			popup.setAdapter(b);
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
		f.setEnabled(b.getCount() > 0);
		ChooserDataModel model = b.getDataModel();
		ResolveInfo first = model != null ? model.getDefaultActivity() : null;
		if (first != null && model.getHistorySize() > 0) {
			h.setVisibility(VISIBLE);
			((ImageView) h.findViewById(R.id.abs__image)).setImageDrawable(first.loadIcon(s.getPackageManager()));
		} else {
			h.setVisibility(GONE);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (b.getDataModel() != null)
			b.getDataModel().registerObserver(k);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (b.getDataModel() != null)
			b.getDataModel().unregisterObserver(k);
		b();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		content.measure(widthMeasureSpec, heightMeasureSpec);
		setMeasuredDimension(content.getMeasuredWidth(), content.getMeasuredHeight());
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		content.layout(0, 0, right - left, bottom - top);
	}
}
