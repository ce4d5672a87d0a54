/*
 * Bridges a share menu item to ActivityChooserView: onCreateActionView builds the view and a
 * ChooserDataModel bound to the history file and the current share intent. Later intent changes
 * are pushed into the live model, and a new history file name swaps in a fresh model.
 */
package com.mivorio.dev86290.app255876;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.actionbarsherlock.view.ActionProvider;

/**
 * A share menu item's action view: the apps that take the share intent, the most chosen one
 * first, with the choices kept in the named history file.
 */
public class ShareActionProvider extends ActionProvider {
	private final Context context;
	private String historyFileName = "share_history.xml";
	private Intent shareIntent;
	private ChooserDataModel model;
	private ActivityChooserView view;

	public ShareActionProvider(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * The file the choices are kept in.
	 */
	public void setShareHistoryFileName(String historyFileName) {
		// The same name does nothing, so the existing model and its history are kept; before the
		// view exists, only the name is stored.
		if (!historyFileName.equals(this.historyFileName)) {
			this.historyFileName = historyFileName;
			if (view != null)
				view.setDataModel(createModel());
		}
	}

	/**
	 * The intent the chosen app is started with.
	 */
	public void setShareIntent(Intent shareIntent) {
		this.shareIntent = shareIntent;
		// Before any model exists, the intent is only stored; createModel applies it later.
		if (model != null)
			model.setIntent(shareIntent);
	}

	private ChooserDataModel createModel() {
		model = new ChooserDataModel(context, historyFileName);
		model.setIntent(shareIntent);
		return model;
	}

	@Override
	public View onCreateActionView() {
		view = new ActivityChooserView(context);
		view.provider = this;
		view.setDataModel(createModel());
		view.updateAppearance();
		return view;
	}
}
