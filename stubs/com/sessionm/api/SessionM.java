// Stand-in for the SessionM rewards SDK (a rewards service, not rebuilt here): it records each
// action in the log.
package com.sessionm.api;

import android.util.Log;

public class SessionM {

	private static final SessionM instance = new SessionM();

	public static SessionM getInstance() {
		return instance;
	}

	public void logAction(String action) {
		Log.i("SessionM", "logAction " + action);
	}
}
