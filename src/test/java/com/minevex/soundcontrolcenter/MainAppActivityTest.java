/*
 * Drives MainAppActivity under Robolectric and checks that each of the six audio streams, its
 * SeekArc, its vertical bar and its percent label stay in step, and that profiles are saved,
 * listed, loaded and deleted through the MyPrefs preferences. Every test builds a fresh activity
 * with start(). The helpers act as a user would, through menu items, dialogs, the spinner and
 * touch events, and they drain the main looper after each step so that posted work has run before
 * the asserts. The audio service and preferences are Robolectric's, so a test can fill them before
 * start().
 */
package com.minevex.soundcontrolcenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sessionm.api.PortalButton;
import com.triggertrap.seekarc.SeekArc;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainAppActivityTest {

	// streams in the order of the arcs, bars and labels 1 to 6
	static final int[] STREAMS = { AudioManager.STREAM_ALARM, AudioManager.STREAM_MUSIC,
			AudioManager.STREAM_NOTIFICATION, AudioManager.STREAM_RING,
			AudioManager.STREAM_SYSTEM, AudioManager.STREAM_VOICE_CALL };
	static final int[] ARCS = { R.id.seekArc1, R.id.seekArc2, R.id.seekArc3, R.id.seekArc4,
			R.id.seekArc5, R.id.seekArc6 };
	static final int[] LABELS = { R.id.seekArcProgress1, R.id.seekArcProgress2,
			R.id.seekArcProgress3, R.id.seekArcProgress4, R.id.seekArcProgress5,
			R.id.seekArcProgress6 };

	AudioManager audio;
	SharedPreferences prefs;
	ActivityController<MainAppActivity> controller;

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		// Keys seen in the tests: profiles holds the set of names, and each name maps to six
		// comma-separated volumes in STREAMS order.
		prefs = context.getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
	}

	MainAppActivity start() {
		// setup() runs create, start, postCreate, resume and visible. start() also replaces
		// controller, so later lifecycle calls go to the newest activity.
		controller = Robolectric.buildActivity(MainAppActivity.class).setup();
		idle();
		return controller.get();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void touch(View view, float x, float y) {
		// Both events carry the same point; in the views' onTouchEvent, DOWN already sets the
		// progress, and UP sets it again and then ends tracking.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	static void newProfile(MainAppActivity a, String name) {
		shadowOf(a).clickMenuItem(R.id.action_newprofile);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(name);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void select(MainAppActivity a, String name) {
		// Assumes the spinner lists names in the same order as profiles; idling lets the selection
		// callback run before the asserts.
		a.profileSpinner.setSelection(a.profiles.indexOf(name));
		idle();
	}

	static List<String> listed(MainAppActivity a) {
		// Reads the names from the spinner's adapter, so the tests check what is shown and not
		// only the profiles list.
		String[] items = new String[a.profileSpinner.getCount()];
		for (int i = 0; i < items.length; i++)
			items[i] = (String) a.profileSpinner.getItemAtPosition(i);
		return Arrays.asList(items);
	}

	void assertStreams(MainAppActivity a, int... volumes) {
		// For each stream, the system volume, the bar and the arc must all agree.
		for (int i = 0; i < 6; i++) {
			assertEquals(volumes[i], audio.getStreamVolume(STREAMS[i]));
			assertEquals(volumes[i], a.verticalSeekbars[i].getProgress());
			assertEquals(volumes[i], ((SeekArc) a.findViewById(ARCS[i])).getProgress());
		}
	}

	String label(MainAppActivity a, int stream) {
		return ((TextView) a.findViewById(LABELS[stream])).getText().toString();
	}

	@Test
	public void startShowsTheVolumesAndTheStoredProfiles() {
		int[] volumes = { 3, 15, 7, 0, 1, 2 };
		for (int i = 0; i < 6; i++)
			audio.setStreamVolume(STREAMS[i], volumes[i], 0);
		prefs.edit().putStringSet("profiles", new HashSet<String>(Arrays.asList("b", "Quiet", "A")))
				.commit();
		MainAppActivity a = start();

		assertStreams(a, volumes);
		// Labels are the percent of each stream's maximum, cut to an integer: alarm 3 of 7 is 42.8
		// and shows 42, and call 2 of 5 shows 40; the maxima 7 and 5 are the ones these numbers
		// imply.
		String[] percents = { "42", "100", "100", "0", "14", "40" };
		for (int i = 0; i < 6; i++)
			assertEquals(percents[i], label(a, i));
		// One banner sits in the top ad slot; the second slot is hidden.
		assertEquals(1, ((LinearLayout) a.findViewById(R.id.adviewLayout)).getChildCount());
		assertEquals(View.GONE, a.findViewById(R.id.adviewLayout2).getVisibility());
		// The set was stored unordered. Current* comes first, then the names in String order,
		// where capitals sort before small letters: A, Quiet, b.
		assertEquals(Arrays.asList("Current*", "A", "Quiet", "b"), listed(a));
	}

	@Test
	public void draggingAnArcSetsItsStreamLabelAndBar() {
		MainAppActivity a = start();
		View ringer = a.findViewById(R.id.seekArc4);
		// r keeps the touch 10 pixels inside the arc. At 45 degrees, below and to the right of the
		// centre, SeekArc computes (45 - 135 + 720) % 360 = 270, the full sweep, so progress
		// becomes the maximum.
		float r = Math.min(ringer.getWidth(), ringer.getHeight()) / 2f - 10;
		double farEnd = Math.toRadians(45);
		touch(ringer, ringer.getWidth() / 2f + (float) (r * Math.cos(farEnd)),
				ringer.getHeight() / 2f + (float) (r * Math.sin(farEnd)));
		((SeekArc) a.findViewById(R.id.seekArc6)).setProgress(3);

		// The change made in code on arc 6 must also reach its stream and bar; 3 of 5 gives the
		// label 60.
		assertStreams(a, 0, 0, 0, MainAppActivity.MAX_RING, 0, 3);
		assertEquals("100", label(a, 3));
		assertEquals("60", label(a, 5));
	}

	@Test
	public void draggingABarSetsItsStreamLabelAndArc() {
		MainAppActivity a = start();
		// y 1 is near the top, so the computed progress rounds to the maximum or goes past it, and
		// setProgress clamps it.
		touch(a.seekVertical_Music, 10, 1);
		SeekBar alarm = a.seekVertical_Alarm;
		touch(alarm, 10, alarm.getHeight() / 2f);

		int half = audio.getStreamVolume(AudioManager.STREAM_ALARM);
		// Half the height gives 3.5 of 7 only when the two paddings are equal, and the rounding
		// may land on 3 or 4, so both pass.
		assertTrue(half == 3 || half == 4);
		assertStreams(a, half, MainAppActivity.MAX_MUSIC, 0, 0, 0, 0);
		assertEquals("100", label(a, 1));
	}

	@Test
	public void newProfileStoresTheBarsUnderItsName() {
		MainAppActivity a = start();
		a.seekVertical_Music.setProgress(10);
		a.seekVertical_Call.setProgress(4);
		newProfile(a, "Quiet");

		assertEquals("0,10,0,0,0,4", prefs.getString("Quiet", null));
		assertEquals(new HashSet<String>(Arrays.asList("Quiet")), prefs.getStringSet("profiles", null));
		assertEquals(Arrays.asList("Current*", "Quiet"), listed(a));

		a.seekVertical_Call.setProgress(2);
		// Saving under an existing name overwrites its values and adds no second entry.
		newProfile(a, "Quiet");
		assertEquals("0,10,0,0,0,2", prefs.getString("Quiet", null));
		assertEquals(Arrays.asList("Current*", "Quiet"), listed(a));
	}

	@Test
	public void saveProfileOverwritesTheSelectedOneAndAsksANameOnCurrent() {
		MainAppActivity a = start();
		newProfile(a, "Quiet");
		select(a, "Quiet");
		a.seekVertical_Ringer.setProgress(5);
		// With a stored profile selected, saving writes at once, without a dialog.
		shadowOf(a).clickMenuItem(R.id.action_saveprofile);
		assertEquals("0,0,0,5,0,0", prefs.getString("Quiet", null));

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		select(a, "Current*");
		shadowOf(a).clickMenuItem(R.id.action_saveprofile);
		// On Current*, saving must open a new dialog, told apart from the earlier one by identity.
		assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void pickingAProfileRestoresAllSixVolumes() {
		MainAppActivity a = start();
		int[] quiet = { 1, 2, 3, 4, 5, 1 };
		for (int i = 0; i < 6; i++)
			a.verticalSeekbars[i].setProgress(quiet[i]);
		newProfile(a, "Quiet");
		for (int i = 0; i < 6; i++)
			a.verticalSeekbars[i].setProgress(0);

		select(a, "Quiet");
		assertStreams(a, quiet);
		// Music 2 of 15 is 13.3 percent, shown as 13.
		assertEquals("13", label(a, 1));
		assertEquals("Loaded Profile Quiet", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void deleteProfileRemovesItsNameAndValues() {
		MainAppActivity a = start();
		newProfile(a, "Quiet");
		select(a, "Quiet");
		shadowOf(a).clickMenuItem(R.id.action_delprofile);

		assertEquals(Arrays.asList("Current*"), listed(a));
		// Both the values key and the name go; the profiles set stays, now empty.
		assertFalse(prefs.contains("Quiet"));
		assertTrue(prefs.getStringSet("profiles", null).isEmpty());
	}

	@Test
	public void storedProfilesComeBackSortedAfterARestart() {
		MainAppActivity a = start();
		newProfile(a, "b");
		newProfile(a, "A");
		// The activity is destroyed, so the second list can only come from the stored preferences.
		controller.pause().stop().destroy();

		assertEquals(Arrays.asList("Current*", "A", "b"), listed(start()));
	}

	// what the profile actions refuse
	@Test
	public void invalidProfileActionsAreRefusedWithAToast() {
		// Ghost is listed without values, and Short has only two values instead of six.
		prefs.edit().putStringSet("profiles", new HashSet<String>(Arrays.asList("Ghost", "Short")))
				.putString("Short", "1,2").commit();
		MainAppActivity a = start();
		// An empty name and the reserved Current* are both refused, and the stored set stays as it
		// was.
		for (String name : new String[] { "", "Current*" }) {
			newProfile(a, name);
			assertEquals("Sorry, This name is not Valid. Profile NOT Saved !",
					ShadowToast.getTextOfLatestToast());
		}
		assertEquals(new HashSet<String>(Arrays.asList("Ghost", "Short")),
				prefs.getStringSet("profiles", null));

		// Current* is the selection after start, so deleting is refused.
		shadowOf(a).clickMenuItem(R.id.action_delprofile);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, Not Allowed to Delete Current*"));

		select(a, "Ghost");
		assertEquals("Sorry, Could Not Find Profile Ghost", ShadowToast.getTextOfLatestToast());
		select(a, "Short");
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Sorry, Internal Error !"));
		assertStreams(a, 0, 0, 0, 0, 0, 0);
	}

	@Test
	public void firstBackShowsTheInterstitialThenTheScreenCloses() {
		MainAppActivity a = start();
		a.onBackPressed();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertFalse(a.isFinishing());
		// The first back only shows the interstitial; the second one finishes.
		a.onBackPressed();
		assertTrue(a.isFinishing());

		MainAppActivity b = start();
		b.onBackPressed();
		// Here a pause and resume after the first back must finish the screen without a second
		// back.
		controller.pause().resume();
		assertTrue(b.isFinishing());
	}

	@Test
	public void moreAppsOpensTheStoreListing() {
		MainAppActivity a = start();
		shadowOf(a).clickMenuItem(R.id.action_apps);

		Intent store = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// AMAZON_BUILD is false, so the Google store's market scheme is expected.
		assertEquals("market", store.getData().getScheme());
	}

	@Test
	public void movedControlsFillTheVPointsBadgeAndThePortalClaimsThem() {
		MainAppActivity a = start();
		TextView badge = a.vPointsNotifCountTextView;
		// A blank space, not 0, stands for no unclaimed achievements.
		assertEquals(" ", badge.getText().toString());
		a.seekVertical_Music.setProgress(3);
		a.seekVertical_Music.setProgress(4);
		((SeekArc) a.findViewById(R.id.seekArc1)).setProgress(2);
		// Three changes give a count of 2: the expected count is per stream moved, not per change,
		// so the second music change adds nothing.
		assertEquals("2", badge.getText().toString());

		((View) badge.getParent()).performClick();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		assertEquals(" ", badge.getText().toString());
	}

	@Test
	public void eachChangeIsLoggedAsASessionMAction() {
		MainAppActivity a = start();
		a.seekVertical_Notification.setProgress(2);

		// Entry 0 is expected to be this change's action, so start() must log no SessionM action
		// of its own.
		assertEquals("logAction NOTIF", ShadowLog.getLogsForTag("SessionM").get(0).msg);
		PortalButton portal = (PortalButton) a.findViewById(R.id.portalButton);
		assertNotNull(portal.getCompoundDrawables()[0]);
	}

	@Test
	public void theBannerRefreshesOnChangesAndFollowsTheLifecycle() {
		MainAppActivity a = start();
		LinearLayout slot = (LinearLayout) a.findViewById(R.id.adviewLayout);
		TextView banner = (TextView) slot.getChildAt(0);
		String shown = banner.getText().toString();
		a.seekVertical_System.setProgress(1);
		// Each change refreshes the banner text, while paused changes leave it as it was, and
		// destroying removes it from its slot.
		assertNotEquals(shown, banner.getText().toString());

		controller.pause();
		shown = banner.getText().toString();
		a.seekVertical_System.setProgress(2);
		assertEquals(shown, banner.getText().toString());
		controller.resume().pause().stop().destroy();
		assertEquals(0, slot.getChildCount());
	}
}
