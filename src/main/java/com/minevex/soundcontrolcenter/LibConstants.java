/*
 * Holds the app's build switches and service ids as public static final constants. Booleans and
 * string literals declared this way are compile-time constants, so Java copies their values into
 * every class that reads them, and those classes must be recompiled after a change here.
 */
package com.minevex.soundcontrolcenter;

/**
 * Build settings read by MainAppActivity. The ids and keys are placeholders: the ad, analytics and
 * rewards services are stood in for by stubs/.
 */
public class LibConstants {

	// true for the Amazon store build, false for the Google Play build
	public static final boolean AMAZON_BUILD = false;
	public static final boolean TEST_MODE = true;

	public static final boolean STARTAPP_ENABLED = false;
	public static final boolean STARTAPP_SLIDER_ENABLED = false;
	public static final boolean FLURRY_ENABLED = false;

	public static final String GA_PROPERTY_ID = "UA-PLACEHOLDER";
	public static final String AMZN_ID = "amazon-app-key-placeholder";
	public static final String GOOG_TOP_AD_UNIT_ID = "google-top-banner-placeholder";
	public static final String GOOG_BOTTOM_AD_UNIT_ID = "google-bottom-banner-placeholder";
	public static final String GOOG_INTERSTITIAL_AD_UNIT_ID = "google-interstitial-placeholder";
	public static final boolean USE_GOOG_DOMINANT_POSITION = true;

	// no config server: the ad helper keeps its defaults
	public static final String APPCONFIG_FILE_URL = "";
}
