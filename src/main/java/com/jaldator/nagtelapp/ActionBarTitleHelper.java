/*
 * Keeps the activity's captured title and a replaceable custom title, and sets the action bar to
 * one or the other. saveTitle must run first, because both titles stay null until then.
 */
package com.jaldator.nagtelapp;

import android.support.v7.app.ActionBar;

class ActionBarTitleHelper {

	private SessionTalkActivity activity;
	private final ActionBar actionBar;
	private CharSequence originalTitle;
	private CharSequence customTitle;

	ActionBarTitleHelper(SessionTalkActivity activity) {
		this.activity = activity;
		this.actionBar = activity.getSupportActionBar();
	}

	public final void saveTitle() {
		this.actionBar.setDisplayHomeAsUpEnabled(true);
		this.originalTitle = this.activity.getTitle();
		// Custom starts equal to original, so showCustomTitle changes nothing until setCustomTitle
		// is called.
		this.customTitle = this.originalTitle;
	}

	public final void showCustomTitle() {
		this.actionBar.setTitle(this.customTitle);
	}

	public final void showOriginalTitle() {
		this.actionBar.setTitle(this.originalTitle);
	}

	public final void setCustomTitle(CharSequence title) {
		this.customTitle = title;
	}
}
