// Stand-in for the maker's vPoints rewards library (a rewards service, not rebuilt here): it keeps
// the achievements in memory and shows its portal as a plain dialog.
package com.minevex.libads;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class VPointsManager {

	public interface VPointsClient {
		void updateNotifCount(int count);
	}

	private final Activity activity;
	private VPointsClient client;
	private boolean enabled = true;
	// each achievement earned, and whether it has been claimed in the portal
	private final Map<String, Boolean> achievements = new LinkedHashMap<String, Boolean>();

	public VPointsManager(Activity activity, TwoMultiBannersAndInterstitialGeneric adHelper) {
		this.activity = activity;
	}

	public void setClient(VPointsClient client) {
		this.client = client;
	}

	public void setEnabled(boolean val) {
		enabled = val;
	}

	public void earnAchv(String name) {
		if (enabled && !achievements.containsKey(name)) {
			achievements.put(name, false);
			notifyClient();
		}
	}

	public void rewardUserActivity() {
	}

	public int getNumUnclaimed() {
		int n = 0;
		for (boolean claimed : achievements.values())
			if (!claimed)
				n++;
		return n;
	}

	/** Lists the unclaimed achievements and claims them. */
	public void showPortal() {
		StringBuilder unclaimed = new StringBuilder();
		for (Map.Entry<String, Boolean> e : achievements.entrySet())
			if (!e.getValue()) {
				unclaimed.append(e.getKey()).append('\n');
				e.setValue(true);
			}
		new AlertDialog.Builder(activity).setTitle("vPoints")
				.setMessage(TextUtils.isEmpty(unclaimed) ? "No new achievements" : unclaimed)
				.setPositiveButton("OK", null).show();
		notifyClient();
	}

	private void notifyClient() {
		if (client != null)
			client.updateNotifCount(getNumUnclaimed());
	}
}
