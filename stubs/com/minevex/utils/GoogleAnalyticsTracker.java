// Stand-in for the maker's analytics helper (an outside tracking service): it sends nothing.
package com.minevex.utils;

import android.app.Application;

public class GoogleAnalyticsTracker {

	private static GoogleAnalyticsTracker instance;

	public static void init(Application application, String propertyId) {
		instance = new GoogleAnalyticsTracker();
	}

	public static GoogleAnalyticsTracker getInstance() {
		return instance;
	}
}
