/*
 * Lets the user set six Android audio stream volumes (alarm, music, notification, ringer, system,
 * voice call) and store or restore all six levels as named profiles. Each stream has a circular
 * arc and a vertical bar that mirror each other. A move on either control writes the raw level to
 * AudioManager, shows it as a percentage of a fixed maximum and pushes the same level to the
 * paired control. It also logs an achievement with SessionM and the points manager and refreshes
 * the ads. Profiles live in the private preferences file "MyPrefs": the key "profiles" holds the
 * set of names, and each name maps to a comma string of the six vertical bar levels. setupAds must
 * run in onCreate before the points manager is built with the ad helper, and the profile spinner
 * exists only once the options menu has been created.
 */
package com.minevex.soundcontrolcenter;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.Ringtone;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.minevex.libads.TwoMultiBannersAndInterstitialGeneric;
import com.minevex.libads.VPointsManager;
import com.minevex.utils.GoogleAnalyticsTracker;
import com.minevex.utils.Utils;
import com.sessionm.api.PortalButton;
import com.sessionm.api.SessionM;
import com.triggertrap.seekarc.SeekArc;
import com.triggertrap.seekarc.SeekArc.OnSeekArcChangeListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * Single screen activity; the ad helper, points manager, the twelve volume controls and the
 * profile list are fields shared by its listeners and menu handlers.
 */
public class MainAppActivity extends Activity {

	// constant
	public static final int MAX_NOTIFICATION = 7;
	/**
	 * Fixed level counts used only to turn a raw stream level into the shown percentage, level *
	 * 100 / max with integer division; for music, level 8 gives 800 / 15 = 53. They are not read
	 * from AudioManager, whose alarm maximum is only logged at startup.
	 */
	public static final int MAX_RING = 7;
	public static final int MAX_SYSTEM = 7;
	public static final int MAX_MUSIC = 15;
	public static final int MAX_CALL = 5;
	public static final int MAX_ALARM = 7;

	TwoMultiBannersAndInterstitialGeneric adHelper = null;
	SeekArc seek_alarm;
	SeekArc seek_music;
	SeekArc seek_notification;
	SeekArc seek_ringer;
	SeekArc seek_system_alert;
	SeekArc seek_voice_call;
	/**
	 * Raw stream levels read once in onCreate; no listener assigns these fields afterwards.
	 */
	int currentAlarmVolume;
	int musicvolume;
	int notificationvolume;
	int ringervolume;
	int system_alert_volume;
	int voice_call_volume;
	/**
	 * Startup percentages derived from the raw levels above; they fill the text views before any
	 * control moves.
	 */
	int currALARM;
	int currMUSIC;
	int currNOTIFICATION;
	int currSYS;
	int currCALL = 0;
	int currRING;

	AudioManager audioManager;
	Ringtone ringtone;
	Random rand;
	// textbox
	TextView text_alarm;
	TextView text_music;
	TextView text_notification;
	TextView text_ringer;
	TextView text_system;
	TextView text_voice_call;

	LinearLayout adLayout;
	LinearLayout adLayout2;

	/**
	 * Same object as this; lets the anonymous ad client reach setVPointsEnabled.
	 */
	MainAppActivity activity;

	/**
	 * points manager
	 */
	protected VPointsManager vpm = null;
	/**
	 * Badge text inside the points menu action view; it stays null until onCreateOptionsMenu runs,
	 * which updateVPointsNotifCount checks before writing to it.
	 */
	protected TextView vPointsNotifCountTextView = null;

	/**
	 * One centered toast reused for every message, handed to Utils.showToastMessage.
	 */
	Toast mCenterToast;

	/**
	 * Action bar spinner listing the profiles; assigned in onCreateOptionsMenu, so the menu
	 * handlers that read it rely on the menu having been built.
	 */
	Spinner profileSpinner;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		rand = new Random();
		if (LibConstants.STARTAPP_ENABLED) {
		}
		setContentView(R.layout.fragment_main);

		if (LibConstants.STARTAPP_ENABLED) {
			if (LibConstants.STARTAPP_SLIDER_ENABLED) {
			}
		}

		// The vertical bars are looked up before the arcs because the arc listeners registered
		// below write to them.
		seekVertical_Alarm = (VerticalSeekBar) findViewById(R.id.vertical_Seekbar1);
		seekVertical_Music = (VerticalSeekBar) findViewById(R.id.vertical_Seekbar2);
		seekVertical_Notification = (VerticalSeekBar) findViewById(R.id.vertical_Seekbar3);
		seekVertical_Ringer = (VerticalSeekBar) findViewById(R.id.vertical_Seekbar4);
		seekVertical_System = (VerticalSeekBar) findViewById(R.id.vertical_Seekbar5);
		seekVertical_Call = (VerticalSeekBar) findViewById(R.id.vertical_Seekbar6);
		// setupAds creates adHelper, which refreshAds and the points manager constructor below
		// both use, so this order must stay.
		setupAds();
		refreshAds();

		// points manager initialization
		vpm = new VPointsManager(this, adHelper);
		// The points manager reports new notification counts through this client; the badge is
		// then redrawn from the manager's own unclaimed count.
		vpm.setClient(new VPointsManager.VPointsClient() {
			@Override
			public void updateNotifCount(int count) {
				updateVPointsNotifCount(count);
			}			
		});

		mCenterToast = Utils.getCenterToast(this);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		currentAlarmVolume = audioManager.getStreamVolume(AudioManager.STREAM_ALARM);
		musicvolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		notificationvolume = audioManager
				.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		ringervolume = audioManager.getStreamVolume(AudioManager.STREAM_RING);
		system_alert_volume = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
		voice_call_volume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
		// Percent of the fixed maximum: with alarm at level 3, 300 / 7 gives 42 after integer
		// division. A level above the constant would show more than 100.
		currALARM = currentAlarmVolume * 100 / MAX_ALARM;
		currMUSIC = musicvolume * 100 / MAX_MUSIC;
		currNOTIFICATION = notificationvolume * 100 / MAX_NOTIFICATION;
		currSYS = system_alert_volume * 100 / MAX_SYSTEM;
		currCALL = voice_call_volume * 100 / MAX_CALL;
		currRING = ringervolume * 100 / MAX_RING;

		
		// Each arc is given light gray and a color of its own, so the six streams can be told
		// apart.
		seek_alarm = (SeekArc) findViewById(R.id.seekArc1);
		seek_alarm.setColor(Color.LTGRAY, Color.RED);
		seek_music = (SeekArc) findViewById(R.id.seekArc2);
		seek_music.setColor(Color.LTGRAY, Color.BLUE);
		seek_notification = (SeekArc) findViewById(R.id.seekArc3);
		seek_notification.setColor(Color.LTGRAY, Color.YELLOW);
		seek_ringer = (SeekArc) findViewById(R.id.seekArc4);
		seek_ringer.setColor(Color.LTGRAY, Color.CYAN);
		seek_system_alert = (SeekArc) findViewById(R.id.seekArc5);
		seek_system_alert.setColor(Color.LTGRAY, Color.WHITE);
		seek_voice_call = (SeekArc) findViewById(R.id.seekArc6);
		seek_voice_call.setColor(Color.LTGRAY, Color.GREEN);

		text_alarm = (TextView) findViewById(R.id.seekArcProgress1);
		text_music = (TextView) findViewById(R.id.seekArcProgress2);
		text_notification = (TextView) findViewById(R.id.seekArcProgress3);
		text_ringer = (TextView) findViewById(R.id.seekArcProgress4);
		text_system = (TextView) findViewById(R.id.seekArcProgress5);
		text_voice_call = (TextView) findViewById(R.id.seekArcProgress6);

		// Controls get raw levels and texts get percentages before any listener is attached, so
		// this startup sync neither writes volumes back nor logs achievements. Any exception is
		// printed and startup goes on to register the listeners.
		try {
			
			seek_alarm.setProgress(currentAlarmVolume);
			seek_music.setProgress(musicvolume);
			seek_notification.setProgress(notificationvolume);
			seek_ringer.setProgress(ringervolume);
			seek_system_alert.setProgress(system_alert_volume);
			seek_voice_call.setProgress(voice_call_volume);
			seekVertical_Alarm.setProgress(currentAlarmVolume);
			seekVertical_Music.setProgress(musicvolume);
			seekVertical_Notification.setProgress(notificationvolume);
			seekVertical_Ringer.setProgress(ringervolume);
			seekVertical_System.setProgress(system_alert_volume);
			seekVertical_Call.setProgress(voice_call_volume);
			
			text_alarm.setText(currALARM + "");
			text_music.setText(currMUSIC + "");
			text_ringer.setText(currRING + "");
			text_notification.setText(currNOTIFICATION + "");
			text_system.setText(currSYS + "");
			text_voice_call.setText(currCALL + "");
			// Logs the device's alarm maximum, which the percentage math does not use.
			Log.d("currentalarmvolume", audioManager
					.getStreamMaxVolume(AudioManager.STREAM_ALARM) + "");
			Log.d("musicvolume", musicvolume + "");
			Log.d("notificationvolume", notificationvolume + "");
			Log.d("ringervolume", ringervolume + "");
			Log.d("systemalertvolume", system_alert_volume + "");
			Log.d("voicecallvolume", voice_call_volume + "");

		} catch (Exception ed) {
			ed.printStackTrace();
		}
		// Each arc listener ignores fromUser, so it also runs when the paired vertical bar or a
		// loaded profile sets the arc. It writes the level to the stream with flags 0, so no
		// system volume panel or sound is requested, then updates the percentage text and mirrors
		// the level to the vertical bar.
		seek_alarm.setOnSeekArcChangeListener(new OnSeekArcChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onProgressChanged(SeekArc seekArc, int progress,
					boolean fromUser) {
				// Every change, programmatic ones included, logs an achievement and refreshes the
				// ads, so a single drag runs these many times.
				try {
					audioManager.setStreamVolume(AudioManager.STREAM_ALARM,
							progress, 0);
					text_alarm.setText((progress * 100) / MAX_ALARM + "");
					seekVertical_Alarm.setProgress(progress);
					presentSessionMAchv("ALARM");
					refreshAds();
				} catch (Exception ed) {
					ed.printStackTrace();

				}
			}
		});

		seek_music.setOnSeekArcChangeListener(new OnSeekArcChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onProgressChanged(SeekArc seekArc, int progress,
					boolean fromUser) {
				try {
					audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
							progress, 0);
					text_music.setText((progress * 100) / MAX_MUSIC + "");
					seekVertical_Music.setProgress(progress);
					// updateThumb is called on the vertical bar after setting it, as in every arc
					// listener except the alarm one.
					seekVertical_Music.updateThumb();
					presentSessionMAchv("MUSIC");
					refreshAds();
				} catch (Exception ed) {
					ed.printStackTrace();
				}
			}
		});
		seek_notification.setOnSeekArcChangeListener(new OnSeekArcChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onProgressChanged(SeekArc seekArc, int progress,
					boolean fromUser) {
				try {

					text_notification.setText((progress * 100)
							/ MAX_NOTIFICATION + "");
					audioManager.setStreamVolume(
							AudioManager.STREAM_NOTIFICATION, progress, 0);
					seekVertical_Notification.setProgress(progress);
					seekVertical_Notification.updateThumb();
					presentSessionMAchv("NOTIF");
					refreshAds();
				} catch (Exception ed) {
					ed.printStackTrace();
				}
			}
		});
		seek_ringer.setOnSeekArcChangeListener(new OnSeekArcChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onStartTrackingTouch(SeekArc seekArc) {

			}

			@Override
			public void onProgressChanged(SeekArc seekArc, int progress,
					boolean fromUser) {
				try {
					text_ringer.setText(progress * 100 / MAX_RING + "");
					audioManager.setStreamVolume(AudioManager.STREAM_RING,
							progress, 0);
					seekVertical_Ringer.setProgress(progress);
					seekVertical_Ringer.updateThumb();
					presentSessionMAchv("RINGER");
					refreshAds();

				} catch (Exception ed) {
					ed.printStackTrace();
				}
			}
		});
		seek_system_alert
				.setOnSeekArcChangeListener(new OnSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekArc seekArc) {

					}

					@Override
					public void onStartTrackingTouch(SeekArc seekArc) {

					}

					@Override
					public void onProgressChanged(SeekArc seekArc,
							int progress, boolean fromUser) {
						try {

							text_system.setText((progress * 100) / MAX_SYSTEM + "");
							audioManager.setStreamVolume(
									AudioManager.STREAM_SYSTEM, progress, 0);
							seekVertical_System.setProgress(progress);
							seekVertical_System.updateThumb();
							presentSessionMAchv("SYSTEM");
							refreshAds();
						} catch (Exception ed) {
							ed.printStackTrace();
						}
					}
				});
		seek_voice_call
				.setOnSeekArcChangeListener(new OnSeekArcChangeListener() {
					@Override
					public void onStopTrackingTouch(SeekArc seekArc) {

					}

					@Override
					public void onStartTrackingTouch(SeekArc seekArc) {

					}

					@TargetApi(Build.VERSION_CODES.HONEYCOMB)
					@Override
					public void onProgressChanged(SeekArc seekArc,
							int progress, boolean fromUser) {
						try {
							text_voice_call
									.setText((progress * 100) / MAX_CALL + "");
							audioManager.setStreamVolume(
									AudioManager.STREAM_VOICE_CALL, progress,
									0);
							seekVertical_Call.setProgress(progress);
							seekVertical_Call.updateThumb();
							presentSessionMAchv("CALL");
							refreshAds();

						} catch (Exception ed) {
							ed.printStackTrace();
						}
					}
				});

		// The vertical bar listeners mirror the arc ones in reverse: stream volume, percentage
		// text, then the arc. When a profile is loaded, these listeners are what apply its levels
		// to the device.
		seekVertical_Alarm
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						try {

							audioManager.setStreamVolume(
									AudioManager.STREAM_ALARM, progress, 0);
							text_alarm.setText((progress * 100) / MAX_ALARM
									+ "");
							seek_alarm.setProgress(progress);
							presentSessionMAchv("ALARM");
							refreshAds();
						} catch (Exception ed) {
							ed.printStackTrace();
						}
					}
				});

		seekVertical_Music
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						try {

							audioManager.setStreamVolume(
									AudioManager.STREAM_MUSIC, progress, 0);
							text_music.setText((progress * 100) / MAX_MUSIC
									+ "");
							seek_music.setProgress(progress);
							presentSessionMAchv("MUSIC");
							refreshAds();
						} catch (Exception ed) {
							ed.printStackTrace();
						}
					}
				});

		seekVertical_Notification
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						try {

							text_notification
									.setText((progress * 100) / MAX_NOTIFICATION
											+ "");
							audioManager.setStreamVolume(
									AudioManager.STREAM_NOTIFICATION,
									progress, 0);
							seek_notification.setProgress(progress);
							presentSessionMAchv("NOTIF");
							refreshAds();
						} catch (Exception ed) {
							ed.printStackTrace();
						}
					}
				});
		seekVertical_Ringer
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						try {

							text_ringer
									.setText((progress * 100) / MAX_RING + "");
							audioManager.setStreamVolume(
									AudioManager.STREAM_RING, progress, 0);
							seek_ringer.setProgress(progress);
							presentSessionMAchv("RINGER");
							refreshAds();
						} catch (Exception ed) {
							ed.printStackTrace();
						}
					}
				});
		seekVertical_System
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						try {
							text_system
									.setText((progress * 100) / MAX_SYSTEM
											+ "");
							audioManager.setStreamVolume(
									AudioManager.STREAM_SYSTEM, progress, 0);
							seek_system_alert.setProgress(progress);
							presentSessionMAchv("SYSTEM");
							refreshAds();
						} catch (Exception ed) {
							ed.printStackTrace();
						}
					}
				});
		seekVertical_Call
				.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						try {
							text_voice_call
									.setText((progress * 100) / MAX_CALL + "");
							audioManager.setStreamVolume(
									AudioManager.STREAM_VOICE_CALL, progress, 0);
							seek_voice_call.setProgress(progress);
							presentSessionMAchv("CALL");
							refreshAds();
						} catch (Exception ed) {
							ed.printStackTrace();
						}
					}
				});

		// This order fixes the order of values in a saved profile string: alarm, music,
		// notification, ringer, system, call. Changing it would make existing profiles load into
		// the wrong streams.
		verticalSeekbars = new VerticalSeekBar[] { seekVertical_Alarm,
				seekVertical_Music, seekVertical_Notification, seekVertical_Ringer,
				seekVertical_System, seekVertical_Call };

		// The list starts with the reserved entry for the live settings, followed by the stored
		// names in String natural order via TreeSet, so spinner position 0 is always that entry.
		profiles = new ArrayList<String>();
		profiles.add(CURRENT_STAR_PROFILE);
		SharedPreferences settings = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		Set<String> profileSet = settings.getStringSet("profiles", null);
		if (profileSet != null) {
			ArrayList<String> sorted = new ArrayList<String>(new TreeSet<String>(
					profileSet));
			for (String s : sorted) {
				profiles.add(s);
			}
		}

	}

	public void setupVerticalSeekbar(VerticalSeekBar v) {
	}

	/**
	 * load ads
	 */
	public void setupAds() {
		// Starts analytics, then configures the ad helper. Only the first banner slot is used,
		// since the second layout is hidden and its slot disabled. The remote config is requested
		// before setupAds starts the ads.
		GoogleAnalyticsTracker.init(getApplication(),
				LibConstants.GA_PROPERTY_ID);
		GoogleAnalyticsTracker.getInstance();
		adLayout = (LinearLayout) findViewById(R.id.adviewLayout);
		adLayout2 = (LinearLayout) findViewById(R.id.adviewLayout2);
		adHelper = new TwoMultiBannersAndInterstitialGeneric(this);
		// The ad helper may call back before vpm exists; setVPointsEnabled tolerates that through
		// its null check.
		adHelper.setAdClient(new TwoMultiBannersAndInterstitialGeneric.AdClient() {
			@Override
			public void setVPointsEnabled(boolean val) {
				activity.setVPointsEnabled(val);
			}

			@Override
			public void setSessionMEnabled(boolean val) {
				// no-op
			}
		});
		adLayout2.setVisibility(View.GONE);
		adHelper.setAdSlot2Enabled(false);
		adHelper.setAmazonId(LibConstants.AMZN_ID);
		adHelper.setGoogleBannerId(LibConstants.GOOG_TOP_AD_UNIT_ID);
		adHelper.setGoogleBannerId2(LibConstants.GOOG_BOTTOM_AD_UNIT_ID);
		adHelper.setGoogleInterstitialId(LibConstants.GOOG_INTERSTITIAL_AD_UNIT_ID);
		adHelper.setAdLayout(adLayout);
		adHelper.setAdLayout2(adLayout2);
		adHelper.setGoogleTopDominant(LibConstants.USE_GOOG_DOMINANT_POSITION);
		adHelper.setVerticalAdLayers(1);
		adHelper.setVerticalAdLayers2(1);
		adHelper.initConfigFromServer(getPackageName(), LibConstants.TEST_MODE,
				LibConstants.APPCONFIG_FILE_URL);
		adHelper.setupAds();
	}

	/**
	 * refresh ads
	 */
	public void refreshAds() {
		// Called at startup and on every volume change from either control.
		adHelper.refreshAds();

	}

	/**
	 * Used by the first back press to show an interstitial instead of leaving.
	 */
	public void refreshIntersitialAd() {
		adHelper.refreshIntersitialAd();
	}

	/**
	 * Each lifecycle callback is forwarded to the ad helper, which is non-null here because
	 * onCreate builds it through setupAds.
	 */
	public void onPause() {
		adHelper.onPause();
		super.onPause();

	}

	public void onStart() {
		super.onStart();
		if (LibConstants.FLURRY_ENABLED) {
		}
	}

	protected void onResume() {
		super.onResume();
		adHelper.onResume();
		// Once back has been pressed, coming back to this activity, for example after the
		// interstitial closes, finishes it without a second press.
		if (backPressed) {
			// back was already pressed once; finish the activity
			super.onBackPressed();
		}
		
	}

	public void onStop() {
		adHelper.onStop();
		if (LibConstants.FLURRY_ENABLED) {
		}

		super.onStop();
	}

	public void onDestroy() {
		adHelper.onDestroy();
		super.onDestroy();
	}

	
	/**
	 * Set by the first back press and never cleared, so the next back press or the next resume
	 * finishes the activity.
	 */
	boolean backPressed = false;
	@Override
	public void onBackPressed() {
		if (!backPressed) {
			refreshIntersitialAd();
			backPressed = true;
		} else {
			// back pressed again; finish the activity
			super.onBackPressed();
		}
	}

	/**
	 * Reserved spinner entry standing for the live device settings: it is never stored as a
	 * profile, and it cannot be loaded, saved by name or deleted.
	 */
	String CURRENT_STAR_PROFILE = "Current*";

	ArrayList<String> profiles;

	VerticalSeekBar[] verticalSeekbars;

	VerticalSeekBar seekVertical_Ringer;
	VerticalSeekBar seekVertical_Alarm;
	VerticalSeekBar seekVertical_Notification;
	VerticalSeekBar seekVertical_System;
	VerticalSeekBar seekVertical_Call;
	VerticalSeekBar seekVertical_Music;

	/**
	 * Builds the action bar by hiding home and title and placing the SessionM portal button, the
	 * points badge that opens the points portal, and the profile spinner. The badge starts from
	 * updateVPointsNotifCount(0), whose count argument is not used.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.mainmenu, menu);

		ActionBar actionBar = this.getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);

		MenuItem mrewardsMenuItem = menu.findItem(R.id.action_mpoints);
		mrewardsMenuItem.setActionView(R.layout.portal);
		mrewardsMenuItem
				.expandActionView();
		PortalButton mrewardsPortalButton = (PortalButton) mrewardsMenuItem
				.getActionView().findViewById(R.id.portalButton);
		mrewardsPortalButton.setResourceId(R.drawable.mrewardsicon);

		MenuItem vpointsMenuItem = menu.findItem(R.id.action_vpoints);
		View vpointsPortalIconView = vpointsMenuItem.getActionView();
		vPointsNotifCountTextView = (TextView) vpointsPortalIconView
				.findViewById(R.id.vpoints_notifcount);
		updateVPointsNotifCount(0);
		vpointsPortalIconView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (vpm != null)
					vpm.showPortal();
			}
		});
		// The spinner is created here, after onCreate, and filled from the profiles list built
		// there.
		profileSpinner = (Spinner) menu.findItem(R.id.action_profile).getActionView();
		updateProfileSpinner();

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.action_apps:
			Utils.showApps(LibConstants.AMAZON_BUILD, this);
			break;
		// Picking the spinner item itself needs no action; loading is done by the spinner's
		// selection listener.
		case R.id.action_profile: {
			break;
		}
		case R.id.action_newprofile: {
			saveNewProfile();
			break;
		}
		case R.id.action_saveprofile: {
			// Saving while the reserved entry is selected asks for a new name instead, since the
			// live settings are not a stored profile; any other selection is overwritten with the
			// current levels.
			String selectedProfile = profileSpinner.getItemAtPosition(profileSpinner
					.getSelectedItemPosition()).toString();
			if (selectedProfile.equals(CURRENT_STAR_PROFILE))
				saveNewProfile();
			else
				updateProfile(selectedProfile);
			break;
		}
		case R.id.action_delprofile: {			
			String selectedProfile = profileSpinner.getItemAtPosition(profileSpinner
					.getSelectedItemPosition()).toString();
			deleteProfile(selectedProfile);
			break;
		}
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Builds a new adapter from the current profiles list each time the list changes and
	 * reinstalls the selection listener. The list is copied into an array, so later list changes
	 * appear only after this runs again.
	 */
	private void updateProfileSpinner() {
		String[] profileArr = new String[profiles.size()];
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActionBar().getThemedContext(),
				android.R.layout.simple_spinner_dropdown_item,
				profiles.toArray(profileArr));

		//Set an OnItemSelectedListener on the spinner
		profileSpinner.setAdapter(adapter);
		profileSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Selecting an entry applies it at once; the reserved entry returns early in
				// loadProfile.
				String selectedItemText = parent
						.getItemAtPosition(position).toString();
				loadProfile(selectedItemText);

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
	}

	/**
	 * Asks for a name in a dialog; all saving happens in the Ok handler, after this method has
	 * returned.
	 */
	public void saveNewProfile() {
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		alert.setTitle("Save New Profile");
		alert.setMessage("Please Enter a Profile Name");

		final EditText input = new EditText(this);
		input.setSingleLine(true);
		alert.setView(input);
		alert.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				String name = input.getText().toString();
				// Rejects an empty name, the reserved name and the key of the stored name set. Any
				// other text, including one with commas or spaces, is accepted as a preference key.
				if (name.equals("") || name.equals(CURRENT_STAR_PROFILE) || name.equals("profiles"))
					Utils.showToastMessage(mCenterToast,
							"Sorry, This name is not Valid. Profile NOT Saved !",
							Toast.LENGTH_LONG);
				else {
					// The list is updated first so that saveProfileSet persists the new name
					// together with the existing ones. An existing name is saved over, not listed
					// twice.
					if (!profiles.contains(name))
						profiles.add(name);
					// Stores the current vertical bar levels under the name, then refreshes the
					// spinner and persists the name set.
					updateProfile(name);
					updateProfileSpinner();
					saveProfileSet();
					Utils.showToastMessage(mCenterToast, "New Profile " + name
							+ " Saved.", Toast.LENGTH_LONG);
				}
			}
		});

		alert.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				});
		alert.show();
	}

	/**
	 * A new set is built from the list each time, without the reserved entry, and written with
	 * commit, which writes before returning. The stored set is thus replaced whole and matches the
	 * list.
	 */
	public void saveProfileSet() {
		// We need an Editor object to make preference changes.
		SharedPreferences settings = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		Set<String> strSet = new HashSet<String>(profiles);
		strSet.remove(CURRENT_STAR_PROFILE);
		editor.putStringSet("profiles", strSet);
		editor.commit();

	}

	/**
	 * Joins the six vertical bar levels into one comma string under the profile name. For example,
	 * alarm 5, music 8, notification 3, ringer 4, system 2 and call 3 give "5,8,3,4,2,3". It does
	 * not add the name to the list or the stored name set; saveNewProfile does that.
	 */
	public void updateProfile(String profile) {

		SharedPreferences settings = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		String val = null;
		for (VerticalSeekBar v : verticalSeekbars) {
			int prog = v.getProgress();
			if (val == null)
				val = String.valueOf(prog);
			else
				val = val + "," + String.valueOf(prog);
		}
		// The string could stay null only with no bars; in that case an empty value is stored.
		if (val == null)
			val = "";
		editor.putString(profile, val);

		// Commit the edits!
		editor.commit();

		Utils.showToastMessage(mCenterToast, "Profile " + profile
				+ " Updated.", Toast.LENGTH_LONG);
	}


	/**
	 * Reads a stored level string and applies it by setting each vertical bar, whose listeners
	 * then set the stream volume, the text and the arc.
	 */
	public void loadProfile(String profile) {
		if (profile.equals(CURRENT_STAR_PROFILE))
			return;
		// Restore preferences
		SharedPreferences settings = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
		String val = settings.getString(profile, null);
		if (val == null) {
			Utils.showToastMessage(mCenterToast, "Sorry, Could Not Find Profile "
					+ profile, Toast.LENGTH_LONG);
		} else {
			// The value count must equal the number of bars. An empty stored value splits into one
			// element and so falls into the error branch.
			String[] values = val.split(",");
			if (values.length == verticalSeekbars.length) {
				// the seekbar listeners keep the circular bars and texts in sync
				for (int i = 0; i < values.length; i++) {
					VerticalSeekBar v = verticalSeekbars[i];
					v.setProgress(Integer.valueOf(values[i]));
				}
				Utils.showToastMessage(mCenterToast, "Loaded Profile " + profile,
						Toast.LENGTH_LONG);
			} else {
				Utils.showToastMessage(
						mCenterToast,
						"Sorry, Internal Error ! values.length = "
								+ values.length + " and seekbars.length = "
								+ verticalSeekbars.length, Toast.LENGTH_LONG);
			}
		}
	}

	/**
	 * The name is dropped from the list, spinner and stored set, then its level string is removed.
	 * The spinner goes back to the reserved entry, which loadProfile ignores. A name that is not
	 * listed still causes the set to be rewritten and any key of that name to be removed.
	 */
	public void deleteProfile(String profile) {
		if (profile.equals(CURRENT_STAR_PROFILE)) {
			Utils.showToastMessage(mCenterToast,
							"Sorry, Not Allowed to Delete " + CURRENT_STAR_PROFILE
									+ ". These are your current settings !",
							Toast.LENGTH_LONG);
		} else {
			profiles.remove(profile);
			updateProfileSpinner();
			saveProfileSet();

			SharedPreferences settings = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = settings.edit();
			editor.remove(profile);
			editor.commit();

			profileSpinner.setSelection(0);
		}

	}

	/**
	 * vpm may still be null when the ad helper calls this during setupAds.
	 */
	void setVPointsEnabled(boolean val) {
		if (vpm != null)
			vpm.setEnabled(val);
	}

	/**
	 * log the achievement with SessionM and earn it as a vpoints achievement
	 * 
	 * @param achv
	 */
	protected void presentSessionMAchv(String achv) {
		// Every call both logs the name to SessionM and earns the same name with the points
		// manager.
		SessionM.getInstance().logAction(achv);
		presentVPointsAchv(achv);
	}

	/**
	 * earn the vpoints achievement and reward the user activity
	 * 
	 * @param achv
	 */
	protected void presentVPointsAchv(String achv) {
		if (vpm != null) {
			vpm.earnAchv(achv);
			vpm.rewardUserActivity();
		}
	}

	/**
	 * The argument is not used; the badge shows the manager's unclaimed count, or a single space
	 * when it is zero so the badge looks empty. Nothing happens until both the manager and the
	 * badge view exist.
	 */
	public void updateVPointsNotifCount(int n) {
		if (vpm != null && vPointsNotifCountTextView != null) {
			int count = vpm.getNumUnclaimed();
			if (count == 0)
				vPointsNotifCountTextView.setText(" ");
			else
				vPointsNotifCountTextView.setText(Integer.toString(count));
		}
	}

}
