/*
 * Keeps two titles for the activity's support action bar: a stored one, captured from the activity
 * title, and a current one that callers can change. Callers switch between the two by choosing
 * which one to show.
 */
package co.jalrizo.corelib;

import android.support.v7.app.ActionBar;

final class ActionBarTitleHelper
{
	  private final ActionBar actionBar;
	  private CharSequence currentTitle;
	  private CharSequence originalTitle;
	  private SessionTalkActivity activity;

	  ActionBarTitleHelper(SessionTalkActivity activity)
	  {
		this.activity = activity;
		actionBar = activity.getSupportActionBar();
	  }
	  
	  public final void storeTitle()
	  {
	    actionBar.setDisplayHomeAsUpEnabled(true);
	    // Both titles start as the activity title, so storeTitle must run before either show
	    // method; otherwise the bar is given a null title.
	    originalTitle = currentTitle = activity.getTitle();
	  }

	  public final void showCurrentTitle()
	  {
	    actionBar.setTitle(currentTitle);
	  }

	  public final void showStoredTitle()
	  {
	    actionBar.setTitle(originalTitle);
	  }

	  public final void setCurrentTitle(CharSequence title)
	  {
	    // This only records the title; the bar changes on the next showCurrentTitle call.
	    currentTitle = title;
	  }
}
