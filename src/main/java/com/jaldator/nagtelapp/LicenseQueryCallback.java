/*
 * Copies each returned object's LICENSED flag into the shared user preferences, so the last object
 * wins. On a query error nothing changes, and an exception stops the loop silently.
 */
package com.jaldator.nagtelapp;

import co.jalrizo.corelib.SharedSettings;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;

import java.util.List;

final class LicenseQueryCallback implements FindCallback<ParseObject> {
	LicenseQueryCallback(SessionTalkActivity sessionTalkActivity) {

	}

	@Override
	public final void done(List parseObjects, ParseException e) {
		if (e == null) {
			try {
				for (Object parseObject : parseObjects) {
					ParseObject po = (ParseObject) parseObject;
					SharedSettings.getInstance().getUserPrefs().licensed = po
							.getBoolean("LICENSED");
				}

			} catch (Exception e2) {

			}
		}
	}
}
