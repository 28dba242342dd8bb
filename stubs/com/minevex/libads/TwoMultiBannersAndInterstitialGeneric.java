// Stand-in for the maker's ad library (an ad service, not rebuilt here): it shows plain banner and
// interstitial placeholders so that MainAppActivity's ad calls run.
package com.minevex.libads;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Needs setAdLayout, and setAdLayout2 while slot 2 stays enabled, before setupAds, which adds
 * placeholder views there and switches on vPoints and SessionM for any client; refreshAds then
 * counts into the banner text, except between onPause and onResume.
 */
public class TwoMultiBannersAndInterstitialGeneric {

	public interface AdClient {
		void setVPointsEnabled(boolean val);

		void setSessionMEnabled(boolean val);
	}

	private final Activity activity;
	private AdClient client;
	private LinearLayout adLayout;
	private LinearLayout adLayout2;
	private boolean adSlot2Enabled = true;
	private TextView banner;
	private int refreshes = 0;
	private boolean paused = false;

	public TwoMultiBannersAndInterstitialGeneric(Activity activity) {
		this.activity = activity;
	}

	public void setAdClient(AdClient client) {
		this.client = client;
	}

	public void setAdSlot2Enabled(boolean val) {
		adSlot2Enabled = val;
	}

	public void setAdLayout(LinearLayout layout) {
		adLayout = layout;
	}

	public void setAdLayout2(LinearLayout layout) {
		adLayout2 = layout;
	}

	// Ad network ids and placement settings: nothing to serve them here.
	public void setAmazonId(String id) {
	}

	public void setGoogleBannerId(String id) {
	}

	public void setGoogleBannerId2(String id) {
	}

	public void setGoogleInterstitialId(String id) {
	}

	public void setGoogleTopDominant(boolean val) {
	}

	public void setVerticalAdLayers(int n) {
	}

	public void setVerticalAdLayers2(int n) {
	}

	/** Fetches nothing: the defaults stand, vPoints and SessionM enabled. */
	public void initConfigFromServer(String packageName, boolean testMode, String url) {
	}

	public void setupAds() {
		banner = placeholder("Ad");
		adLayout.addView(banner);
		if (adSlot2Enabled)
			adLayout2.addView(placeholder("Ad"));
		if (client != null) {
			client.setVPointsEnabled(true);
			client.setSessionMEnabled(true);
		}
	}

	private TextView placeholder(String text) {
		TextView view = new TextView(activity);
		view.setText(text);
		view.setGravity(Gravity.CENTER);
		view.setBackgroundColor(Color.DKGRAY);
		view.setTextColor(Color.WHITE);
		view.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
		return view;
	}

	public void refreshAds() {
		if (banner != null && !paused)
			banner.setText("Ad " + ++refreshes);
	}

	public void refreshIntersitialAd() {
		new AlertDialog.Builder(activity).setMessage("Interstitial ad")
				.setPositiveButton("Close", null).show();
	}

	public void onPause() {
		paused = true;
	}

	public void onResume() {
		paused = false;
	}

	public void onStop() {
	}

	public void onDestroy() {
		if (banner != null)
			adLayout.removeView(banner);
	}
}
