/*
 * An activity that shows live battery status and toggles a background saver on and off. On
 * creation it restores saved flags and the launch count, may show rating or upgrade prompts
 * depending on that count, and restarts or stops the screen and saver services to match the saved
 * running state. A receiver for battery-change broadcasts fills in the level, health, temperature,
 * voltage, estimated usage times and a level image, and can raise low or full alarms once the
 * promo flag is set. The start/stop button writes a log entry, moves services and screen
 * brightness between saver and normal settings, and stores the new state in the MyPref preferences
 * file.
 */
package com.talrora.batsaverlite;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.bastionsdk.android.Bastion;
import com.bastionsdk.android.BastionOfferListener;
import com.bastionsdk.android.Offer;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Deprecation and new-API warnings are silenced because the class calls old notification,
 * preference and vibration APIs alongside newer ones.
 */
@SuppressWarnings("deprecation")
@SuppressLint("NewApi")
public class Battery extends Activity implements BastionOfferListener{

	public static final String DATE1 = "date1";
	public static final String DATE2 = "date2";
	public static final String DATE3 = "date3";
	public static final String HAVECOPIED = "havecopied";
	public static final String[] HOURARRAY3 = { "zero3","one3","two3","three3", "four3","five3","six3", "seven3","eight3","nine3","ten3","eleven3","twelve3","thirteen3", "fourteen3","fifteen3","sixteen3","seventeen3","eighteen3","nineteen3","twenty3","twentyone3","twentytwo3","twentthree3","twentyfour3","twentyfive3"};
	public static final String[] HOURARRAY2 = { "zero2","one2","two2","three2", "four2","five2","six2", "seven2","eight2","nine2","ten2","eleven2","twelve2","thirteen2", "fourteen2","fifteen2","sixteen2","seventeen2","eighteen2","nineteen2","twenty2","twentyone2","twentytwo2","twentthree2","twentyfour2","twentyfive2"};
	public static final String[] HOURARRAY1 = { "zero1","one1","two1","three1", "four1","five1","six1", "seven1","eight1","nine1","ten1","eleven1","twelve1","thirteen1", "fourteen1","fifteen1","sixteen1","seventeen1","eighteen1","nineteen1","twenty1","twentyone1","twentytwo1","twentthree1","twentyfour1","twentyfive1"};
	public static final String[] HOURARRAY = { "zero","one","two","three", "four","five","six", "seven","eight","nine","ten","eleven","twelve","thirteen", "fourteen","fifteen","sixteen","seventeen","eighteen","nineteen","twenty","twentyone","twentytwo","twentthree","twentyfour","twentyfive"};
	
	/**
	 * Keys in the MyPref file for the saver flags that LoadShared reads and SaveShared writes.
	 */
	static final String RUN_BATTERY = "runbattery";
	static final String HAVETOTURNDATA_ON = "havetoturnondata";
	static final String HAVETOTURNWIFI_ON = "havetoturnonwifi";
	static final String BLUETOOTHTURN = "bluetoothturn";
	private static final String LICENSED = "licensed";
	private static final String LVLCHECKED = "lvlchecked";
	private boolean hastoOnBT = false;
	/**
	 * Runs mUpdatescreen on the thread that created the activity, so the delayed scroll touches
	 * views from the UI thread.
	 */
	Handler mHandler = new Handler();
	
	/**
	 * Set once by the static probes below; onCreate reads them to choose the brightness
	 * implementation.
	 */
	private static boolean mOldClassAvailable;
	private static boolean mNewClassAvailable;
    private Brightness mBrightness;
    
	static {
		// Each probe sets its flag from whether checkAvailable completes. Catching Throwable also
		// covers class-loading errors, not just exceptions, so a missing class only clears the
		// flag.
		try {
			BrightnessOld.checkAvailable();
			mOldClassAvailable = true;
		} catch (Throwable t) {
			mOldClassAvailable = false;
		}
		try {
			BrightnessNew.checkAvailable();
			mNewClassAvailable = true;
		} catch (Throwable t) {
			mNewClassAvailable = false;
		}
	}
	/**
	 * Posted once from onStart with a 7000 ms delay. It scrolls the main scroll view to the
	 * bottom, with the scroll itself posted to the view so it runs after layout.
	 */
	private Runnable mUpdatescreen = new Runnable() {
		public void run() {
			try {
				final ScrollView scrollview = (ScrollView) findViewById(R.id.scrollview);
				scrollview.post(new Runnable() {
					public void run() {
						scrollview.fullScroll(ScrollView.FOCUS_DOWN);
					}
				});
			} catch (Exception e) {
			}

			// Removes any copies still queued, for example from an earlier onStart, so the scroll
			// does not repeat.
			mHandler.removeCallbacks(mUpdatescreen);
		}
	};

	private BroadcastReceiver batteryReceiver;
	/**
	 * These flags are static, so every instance in the process shares them. LoadShared fills them
	 * from preferences and SaveShared writes them back.
	 */
	private static boolean havetoSetNetworkOn = false;
	private static boolean pro_enabled=false;
	private static boolean wifiIsDisabled = false;
	private Intent intentService;
	private SharedPreferences prefs;
	private Context cont;
	/**
	 * Whether the saver is running. It mirrors RUN_BATTERY and decides which branch onCreate
	 * takes.
	 */
	private static boolean rubat = false;
	/**
	 * Launch counter, read before it is incremented in onCreate. It drives the modulo checks for
	 * the rating, toolbox and upgrade prompts.
	 */
	private static int m_numused = 1;

	private String prefName = "MyPref";
	private String NUMBER_USAGE = "numused";
	private String HAS_RATED = "hasrated";
    private String buttextstart="Start Saver";
    private String buttextstop="Stop Saver";
	/**
	 * A fixed id, so each new alarm notification replaces the previous one rather than stacking.
	 */
	private int NOTIFICATION_ID=9;
	private Vibrator vb;
	private final String PROMO_ENTERED="promoentered";

	private boolean iflicensed() {
		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);

		return true;
	}

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.battery);

		// Must run before the prompt checks below, because they depend on m_numused and prefs set
		// here.
		LoadShared();

		cont = this;
		
		// Both saver services are stopped on every launch. The running-state branch further down
		// restarts BatOn if the saver was on.
		Intent in1 = new Intent(cont, BatOff.class);
		try {
			stopService(in1);
		} catch (Exception e2) {
		}
		Intent in = new Intent(cont, BatOn.class);
		try {
			stopService(in);
		} catch (Exception e2) {
		}

		
		boolean hasrated = prefs.getBoolean(HAS_RATED, false);
		// With the loaded count, the rating dialog shows on launches 19, 40, 61 and so on, and
		// only until HAS_RATED is set.
		if ((m_numused % 21) == 19) {
			if (!hasrated)
				rate();
		}
		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pro_enabled = prefs.getBoolean(PROMO_ENTERED, false);
		
		// The toolbox dialog shows when the count is 9, 20, 31 and so on. The upgrade dialog shows
		// at 7, 16, 25 and so on, unless the promo flag was redeemed.
		if ((m_numused % 11) == 9) {
			Tool();
		}

		if (!pro_enabled) {
			if ((m_numused % 9) == 7) {
				pro(this);
			}
		}
		
		// Prefers BrightnessNew, then BrightnessOld, then the base Brightness, following the
		// static probes. If construction throws, mBrightness is left unset.
		try {
	        if (mNewClassAvailable)
	            mBrightness = new BrightnessNew(this);
	        else if (mOldClassAvailable)
	            mBrightness = new BrightnessOld(this);
	        else 
	            mBrightness = new Brightness();
		} catch (Exception e2) {
			
		}
		// The count is written back right away. SaveShared(4) falls through and also rewrites
		// BLUETOOTHTURN.
		m_numused++;
		SaveShared(4);

		Button btn1 = (Button) findViewById(R.id.buttonbatboost);
		// If the saver was off, services stay stopped, brightness returns to the normal level and
		// the flags are reset. If it was on, the screen services and BatOn are restarted and
		// RUN_BATTERY is written again.
		if (!rubat) {
			btn1.setText(buttextstart);
			btn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.butoff, 0, 0, 0);
			StopScreen();
			brighttogg(true);
			SaveShared(-1);

		} else {
			btn1.setText(buttextstop);
			btn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.buton, 0, 0, 0);
			StartScreen();
			try {
				intentService = new Intent(cont, BatOn.class);
				startService(intentService);
				rubat = true;
				SaveShared(1);
			} catch (Exception e2) {
			}
		}
		// Battery-change broadcasts are sticky, so this receiver gets the current state as soon as
		// it is registered, then gets each later change until onDestroy unregisters it.
		batteryReceiver = new BroadcastReceiver() {

			// Each value starts at -1, meaning the extra was absent. The display checks below then
			// skip those fields and keep the old text.
			String healthstr;
			int scale = -1;
			int level = -1;
			int voltage = -1;
			int temp = -1;
			String tech = "Li-ion";
			int health = -1;
			int source = -1;// 0 is battery, 1 ac, 2 usb

			@Override
			@SuppressLint("SimpleDateFormat")
			public void onReceive(Context context, Intent intent) {
				try {
					level = intent.getIntExtra(
							BatteryManager.EXTRA_LEVEL, -1);
					scale = intent.getIntExtra(
							BatteryManager.EXTRA_SCALE, -1);
					temp = intent.getIntExtra(
							BatteryManager.EXTRA_TEMPERATURE, -1);
					voltage = intent.getIntExtra(
							BatteryManager.EXTRA_VOLTAGE, -1);
					health = intent.getIntExtra(
							BatteryManager.EXTRA_HEALTH, -1);
					tech = intent
							.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
					source = intent
							.getIntExtra(
									BatteryManager.EXTRA_PLUGGED,
									-1);

					// Health values that none of the checks below match keep "Normal", and are
					// then replaced by a level-based label along with "Good".
					healthstr = "Normal";

					if (health == BatteryManager.BATTERY_HEALTH_GOOD)
						healthstr = "Good";

					else if (health == BatteryManager.BATTERY_HEALTH_DEAD)
						healthstr = "Dead";

					else if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE)
						healthstr = "Over Voltage";

					else if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT)
						healthstr = "Over Heat";

					else if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN
							|| health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE)
						healthstr = "Weak";

					// Voltage arrives in millivolts and temperature in tenths of a degree Celsius.
					// For example, 4123 becomes 4.12 V and 312 becomes 31.20 °C.
					double v = voltage / 1000.0;
					double dtem = temp / 10.0;
					DecimalFormat df = new DecimalFormat();
					df.setMinimumFractionDigits(2);
					df.setMaximumFractionDigits(2);

					
					// Level as a whole percent, truncated. For example, level 45 with scale 100
					// gives ls 45 and d 0.45, so talk time is 310*0.45 = 139.5 minutes, shown as
					// "2Hr 19m".
					int ls = (int) (((double)level / scale) * 100);
					double d = ((double)level / scale);
					String call = "Avg. Talk Time: " +  gethm(310*d);
					String audio = "Avg. Audio Playback: " + gethm(590*d);
					String net = "Avg. Browsing Time: " + gethm(470*d);
					String video = "Avg. Video Playback: " + gethm(290*d);
					
					TextView ct = (TextView) findViewById(R.id.textViewcall);
					ct.setText(call);
					TextView at = (TextView) findViewById(R.id.textViewaudio);
					at.setText(audio);
					TextView nt = (TextView) findViewById(R.id.textViewnet);
					nt.setText(net);
					TextView vt = (TextView) findViewById(R.id.textViewvideo);
					vt.setText(video);
					
					 // The promo flag is read again on each broadcast, so a redeemed offer turns
					 // on alarms without restarting the activity.
					 prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
					pro_enabled = prefs.getBoolean(PROMO_ENTERED, false);
					if(pro_enabled){
						try{
							SharedPreferences prefss = PreferenceManager.getDefaultSharedPreferences(cont);
							boolean afull =prefss.getBoolean("checkBoxalarmfull", false);
							boolean aempty =prefss.getBoolean("checkBoxalarmempty", false);
							
							vb = (Vibrator)cont.getSystemService(Context.VIBRATOR_SERVICE );
							// The vibration pattern alternates wait and buzz lengths in
							// milliseconds, and -1 plays it once without repeating.
							long[] vibes= {200, 500, 200 , 500, 200, 500, 200, 500};
							
							if(aempty){
							// The low threshold is a string preference, parsed and defaulting to
							// 15. The alarm fires on every broadcast while ls stays at or below
							// it, and a non-numeric value throws into the catch so no alarm is
							// raised.
							int lperc = Integer.parseInt( prefss.getString("listpreflowlevel","15"));
							if(ls <=lperc){
								vb.vibrate(vibes, -1);
								CharSequence ch="Battery low, Remaining: "+Integer.toString(ls)+"%";
								makeNotif(ch);
							}
							}
							if(afull){
								// Fires only at exactly 100 percent, again on each broadcast
								// received at that level.
								if(ls == 100){
									vb.vibrate(vibes, -1);
									CharSequence ch="Battery charged to 100%";
									makeNotif(ch);
								}
							}
							
						}catch(Exception e){}
						
						
					}
					
					// Replaces a "Good" or "Normal" health label with one based on level. For
					// example, 85 gives Strong, 60 Good, 30 Weak, and 20 or below Weakest.
					if(healthstr.equals("Good") || healthstr.equals("Normal")){
						if(ls > 80)
							healthstr = "Strong";
						else if(ls > 50 && ls <=80 )
							healthstr = "Good";
						else if(ls > 20 && ls <= 50)
							healthstr = "Weak";
						else 
							healthstr = "Weakest";
					}

					ImageView im1 = (ImageView) findViewById(R.id.imcharge);
					// A plug type above zero means the device is on a charger, so the charging
					// icon is shown.
					if (source > 0) {
						im1.setImageResource(R.drawable.charg);
					} else {
						im1.setImageResource(R.drawable.chargemp);
					}

					TextView th = (TextView) findViewById(R.id.textViewhealth);
					if (healthstr.length() > 0) {
						th.setText(healthstr);
					}
					TextView tl = (TextView) findViewById(R.id.textViewlevel);
					if (ls > 0) {
						tl.setText(Integer.toString(ls) + "%");
					}
					TextView tt = (TextView) findViewById(R.id.textViewtemp);
					if (dtem > 0) {
						tt.setText(df.format(dtem) + " \u00B0C");
					}
					TextView tc = (TextView) findViewById(R.id.textViewtech);
					if (tech.length() > 0) {
						tc.setText(tech);
					}

					TextView tv = (TextView) findViewById(R.id.textViewvolt);
					if (v > 0) {
						tv.setText( df.format(v) + " V");
					}

					RelativeLayout im = (RelativeLayout) findViewById(R.id.imageViewbat);
					// Picks the battery image by band: 90 and up full, 78 to 89, 58 to 77, 40 to
					// 57, 25 to 39, 8 to 24, and below 8 empty.
					if (ls >= 90) {
						im.setBackgroundResource(R.drawable.batimgfull);
					}
					else {
						if (ls < 90 && ls >= 78) {
							im.setBackgroundResource(R.drawable.batimgeightyfive);
						}
						else if (ls < 78 && ls >= 58) {
							im.setBackgroundResource(R.drawable.batimgseventy);
						}
						else if (ls < 58 && ls >= 40) {
							im.setBackgroundResource(R.drawable.batimgfifty);
						}
						else if (ls < 40 && ls >= 25) {
							im.setBackgroundResource(R.drawable.batimgthirtyfive);
						}
						else if (ls < 25 && ls >= 8) {
							im.setBackgroundResource(R.drawable.batimgfifteen);
						}
						else if (ls < 8) {
							im.setBackgroundResource(R.drawable.batimgempty);
						} else {
							im.setBackgroundResource(R.drawable.batimgfifty);
						}
					}

				} catch (Exception e) {
				}
			}
		};

		try {
			unregisterReceiver(batteryReceiver);
		} catch (Exception e2) {
		}

		try {

			IntentFilter filter1 = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
			registerReceiver(batteryReceiver, filter1);
		} catch (Exception e2) {
		}

	}
	/**
	 * Shows a promotion dialog. The button first tries the store app's market: link and, if that
	 * launch throws, opens the same listing in a browser.
	 */
	private void Tool() {
		try {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.tool)
					.setTitle("Toolbox eXtreme")
					.setMessage(R.string.tool)
					.setPositiveButton("Try now",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										Intent ratein = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse("market://details?id=com.talrora.androidxtremeoptimizerpro"));
										startActivity(ratein);
									} catch (Exception e) {
										try {
											Intent browserIntent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("https://play.google.com/store/apps/details?id=com.talrora.androidxtremeoptimizerpro"));
											startActivity(browserIntent);
										} catch (Exception e1) {
										}
									}

								}
							}).setNegativeButton("Later", null).show();
		} catch (Exception e2) {
		}
	}

	/** Battery's upgrade prompt, also Unlock's: returns the dialog shown, or null when it fails. */
	static AlertDialog pro(final Activity activity) {
		try {
			return new AlertDialog.Builder(activity)
					.setIcon(R.drawable.pro)
					.setTitle("Upgrade")
					.setMessage(R.string.prostr)
					.setPositiveButton("Try now",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// Uses the market: scheme first. If no activity can handle it,
									// the exception falls through to the web URL.
									try {
										Intent ratein = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse("market://details?id=com.talrora.batsaverpro"));
										activity.startActivity(ratein);
									} catch (Exception e) {
										try {
											Intent browserIntent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("https://play.google.com/store/apps/details?id=com.talrora.batsaverpro"));
											activity.startActivity(browserIntent);
										} catch (Exception e1) {
										}
									}

								}
							}).setNegativeButton("Later", null).show();
		} catch (Exception e2) {
			return null;
		}

	}

	/**
	 * Formats minutes as hours and minutes, truncating fractions. For example, 139.5 gives h = 2
	 * and m = (int)19.5 = 19, so the result is "2Hr 19m".
	 */
	private String gethm(double hm) {
		int m = (int) (hm % 60);
		int h = (int) (hm/60);
		String s = Integer.toString(h);
		s = s +"Hr " + Integer.toString(m) + "m";
		return s;
	}

	@SuppressWarnings("deprecation")
	private void makeNotif(CharSequence ch) {
		NotificationManager myNotificationManager = (NotificationManager)cont.getSystemService(Context.NOTIFICATION_SERVICE);


		CharSequence NotificationTicket="Battery Saver eXtreme";
		CharSequence NotificationTitle="Battery Saver eXtreme";
		CharSequence NotificationContent=ch;

		Intent notificationIntent = new Intent("android.intent.action.MAIN");
		notificationIntent.setClass(cont.getApplicationContext(), BatMain.class);
		notificationIntent.setFlags(
		        Intent.FLAG_ACTIVITY_SINGLE_TOP);

		notificationIntent.addFlags(
		        Intent.FLAG_ACTIVITY_CLEAR_TOP);

		// Request code 0 with no flags, so repeated calls share one matching PendingIntent.
		PendingIntent contentIntent = PendingIntent.getActivity(
				cont.getApplicationContext(), 0, notificationIntent, 0);

		Notification notification = new Notification.Builder(cont.getApplicationContext())
				.setSmallIcon(R.drawable.ic_launcher).setTicker(NotificationTicket)
				.setContentTitle(NotificationTitle).setContentText(NotificationContent)
				.setContentIntent(contentIntent).build();

		myNotificationManager.notify(NOTIFICATION_ID,notification);


	}

	/**
	 * Enables the BroadCastAutoStart component when flag is true and disables it when false. It
	 * changes state only when the current state differs, counts the default state as off when
	 * enabling, and DONT_KILL_APP keeps the process alive during the change.
	 */
	private void RegBroadcast(boolean flag) {
		try {
			ComponentName component = new ComponentName(cont, BroadCastAutoStart.class);
			int status = cont.getPackageManager().getComponentEnabledSetting(component);

			if(status== PackageManager.COMPONENT_ENABLED_STATE_ENABLED && !flag) 
			{
				cont.getPackageManager().setComponentEnabledSetting(component, 
						PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
						PackageManager.DONT_KILL_APP);
			} 
			else if((status==PackageManager.COMPONENT_ENABLED_STATE_DISABLED 
					|| status==PackageManager.COMPONENT_ENABLED_STATE_DEFAULT)
					&&  flag )              
			{
				cont.getPackageManager().setComponentEnabledSetting(component, 
						PackageManager.COMPONENT_ENABLED_STATE_ENABLED
						,PackageManager.DONT_KILL_APP);
			}
		} catch (Exception e) {

		}
	}

	void StartScreen() {
		// Above API 17, DummyService is stopped and then started, so each call starts it fresh.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
			try {
				cont.stopService(new Intent(cont, DummyService.class));
			} catch (Exception e) {
			}
			
			Intent AdVanishService = new Intent(cont, DummyService.class);
			cont.startService(AdVanishService);
			
			
		}
		try {
			
			// ScreenService is stopped before being started, so a service that is already running
			// is recreated rather than left as it was.
			Intent i = new Intent(cont, ScreenService.class);
			try {
				cont.stopService(i);
			} catch (Exception e) {
			}
			cont.startService(i);
			}
		catch (Exception e) {
		}
	}

	/**
	 * Stops ScreenService, with each attempt in its own try so a failure does not end the loop.
	 */
	void StopScreen() {
		for (int i1 = 0; i1 < 3; i1++) {
			try {
				Intent i = new Intent(cont, ScreenService.class);
				cont.stopService(i);

			} catch (Exception e) {
			}
		}
	}

	/**
	 * Asks for a rating. Tapping rate stores HAS_RATED before opening the store, so the prompt is
	 * not shown again even if the store launch fails.
	 */
	private void rate() {
		try {
			new AlertDialog.Builder(this)
					.setIcon(R.drawable.ic_launcher)
					.setTitle("Please Rate Us")
					.setMessage("\nWe hope our app is helping you. Please feel free to rate us.")
					.setPositiveButton(R.string.ratefive,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									try {
										prefs = getSharedPreferences(prefName,
												Context.MODE_PRIVATE);
										SharedPreferences.Editor editor = prefs
												.edit();
										editor.putBoolean(HAS_RATED, true);
										editor.commit();
									} catch (Exception e) {
									}
									try {
										Intent ratein = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse("market://details?id=com.talrora.batsaverlite"));
										startActivity(ratein);
									} catch (Exception e) {
										try {
											Intent browserIntent = new Intent(
													Intent.ACTION_VIEW,
													Uri.parse("https://play.google.com/store/apps/details?id=com.talrora.batsaverlite"));
											startActivity(browserIntent);
										} catch (Exception e1) {
										}
									}

								}
							}).setNegativeButton("Not now", null).show();
		} catch (Exception e2) {
		}
	}

	/**
	 * Writes saver state from the static fields into MyPref, then commits synchronously. For
	 * example, opt 4 writes NUMBER_USAGE and BLUETOOTHTURN, and opt 1 writes every key from
	 * RUN_BATTERY onward.
	 */
	private void SaveShared(int opt) {
		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		// -1 stores the reset values alone; the other cases fall through, so every later key is
		// written as well
		switch (opt) {
		case -1:
			editor.putBoolean(RUN_BATTERY, false);
			editor.putBoolean(HAVETOTURNDATA_ON, false);
			editor.putBoolean(HAVETOTURNWIFI_ON, false);
			editor.putInt(NUMBER_USAGE, m_numused);
			editor.putBoolean(BLUETOOTHTURN, false);
			break;
		case 0:
			editor.putBoolean(RUN_BATTERY, rubat);
			editor.putBoolean(HAVETOTURNDATA_ON, havetoSetNetworkOn);
			editor.putBoolean(HAVETOTURNWIFI_ON, wifiIsDisabled);
			editor.putInt(NUMBER_USAGE, m_numused);
			editor.putBoolean(BLUETOOTHTURN, hastoOnBT);

		case 1:
			editor.putBoolean(RUN_BATTERY, rubat);

		case 2:
			editor.putBoolean(HAVETOTURNDATA_ON, havetoSetNetworkOn);

		case 3:
			editor.putBoolean(HAVETOTURNWIFI_ON, wifiIsDisabled);

		case 4:
			editor.putInt(NUMBER_USAGE, m_numused);

		case 5:
			editor.putBoolean(BLUETOOTHTURN, hastoOnBT);
		}
		editor.commit();
	}

	/**
	 * A plain dialog with an Ok button that only dismisses it. Used by the info button.
	 */
	public void infoDialog(String msg) {
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.i)
				.setTitle("Info")
				.setMessage(msg)
				.setPositiveButton("Ok",
						null).show();
	}

	@SuppressLint("ShowToast")
	@Override
	public void onStart() {
		super.onStart();
		// Registers this activity as the offer listener. A redeemed offer arrives through
		// onRedeemOffer.
		Bastion.onStart(this, this);
		// Schedules the one-time scroll to the bottom seven seconds after each start.
		mHandler.postDelayed(mUpdatescreen, 7000);
		try {

			Button btni = (Button) findViewById(R.id.iBat);
			btni.setOnClickListener(new View.OnClickListener() {

				@SuppressLint("ShowToast")
				public void onClick(View v) {
					
					infoDialog("\nBattery Saver eXtreme helps users to reduce the battery consumption by intelligently disabling features when they are not in use and enabling certain features periodically. The highest battery consuming feature in Android device is Internet service, So Intelligently optimizing Internet connection can significantly reduce battery usage.\n\nBattery Saver eXtreme disables Internet after a wait period when screen gets locked and enables Internet when screen is unlocked. Also during locked screen, Battery Saver eXtreme will turn On Internet periodically to sync any Emails, Facebook updates, Downloads, Whatsapp messages, Local App downloads etc., and waits till all syncs and downloads are done before turning Internet Off again. There are two schemes available: Day and Night.\n\nSee Settings for tuning your Saver Scheme.\n\nNOTE: If you manually toggle internet, then we are not controlling it. It may require to restart saver.\n"
							);
				}
			});

		} catch (Exception e2) {
			Toast.makeText(getBaseContext(), "Operation failed!!",
					Toast.LENGTH_LONG).show();
		}

		try {
			final Button btn1 = (Button) findViewById(R.id.buttonbatboost);
			btn1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Before toggling, the boot-start receiver is enabled or disabled to match the
					// "start at reboot" setting, so the button also applies that setting.
					boolean checkstartatreboot = false;
					try {
						final SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(cont);

					    try {
					    	checkstartatreboot = prefs.getBoolean("checkBoxstartatreboot", false);
					    } catch (Exception e) {
					      e.printStackTrace();
					    }

						if (checkstartatreboot)
						RegBroadcast(true);
					else
						RegBroadcast(false);

					} catch (Exception e) {
						e.printStackTrace();
					}

					// The button label is the source of toggle state. If it reads the start text,
					// the saver starts; otherwise it stops.
					if (btn1.getText().equals(buttextstart)) {
						try {
							btn1.setText(buttextstop);
							btn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.buton, 0, 0, 0);
						try {
							prefs = getSharedPreferences(prefName,
									Context.MODE_PRIVATE);
							String s = prefs.getString("LOG", "");
							s = s + "\n* " + getDateTime()
									+ ": Saver Started\n\n";
							SharedPreferences.Editor editor = prefs.edit();

							// Once the log grows past 2000 characters, the oldest 1000 are dropped
							// and the rest is cut to start at the first whole entry, at its '*'.
							if (s.length() > 2000) {
								s = (String) s.subSequence(1000, s.length());

								s = (String) s.subSequence(s.indexOf('*'),
										s.length());

							}
							editor.putString("LOG", s);
							editor.commit();
						} catch (Exception e) {
							e.printStackTrace();
						}

						// The start order is: run the screen services, mark the saver running and
						// store that flag, then dim the screen through brighttogg(false).
						StartScreen();

						rubat = true;
						SaveShared(1);
						brighttogg(false);
						Toast.makeText(getBaseContext(), "Saver started!",
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {					

					// RUN_BATTERY is stored as false before the UI and services change, so the
					// flag is cleared even if a later step throws.
					rubat = false;
					SaveShared(1);

					try {
						btn1.setText(buttextstart);
						btn1.setCompoundDrawablesWithIntrinsicBounds(R.drawable.butoff, 0, 0, 0);

						try {

							prefs = getSharedPreferences(prefName,
									Context.MODE_PRIVATE);
							String s = prefs.getString("LOG", "");
							s = s + "\n* " + getDateTime()
									+ ": Saver Stopped\n\n";
							SharedPreferences.Editor editor = prefs.edit();

							// Same trimming as the start branch: keep the text from the first '*'
							// after dropping the oldest 1000 characters. For example, a
							// 2050-character log is cut to 1050 characters, then to its first
							// whole entry.
							if (s.length() > 2000) {
								s = (String) s.subSequence(1000, s.length());

								s = (String) s.subSequence(s.indexOf('*'),
										s.length());

							}
							editor.putString("LOG", s);
							editor.commit();
						}

						catch (Exception e) {
							e.printStackTrace();
						}

						StopScreen();
						Intent in1 = new Intent(cont, BatOff.class);
						try {
							cont.stopService(in1);
						} catch (Exception e2) {
						}
						Intent in = new Intent(cont, BatOn.class);
						try {
							cont.stopService(in);
						} catch (Exception e2) {
						}

						// Restores normal brightness and then resets all saved flags to false,
						// while keeping the launch count.
						brighttogg(true);
						SaveShared(-1);
						Toast.makeText(getBaseContext(), "Saver stopped!",
								Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}
		});

		} catch (Exception e2) {
			Toast.makeText(getBaseContext(), "Operation failed!!",
					Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Loads the launch count, defaulting to 1, and the saver flags, defaulting to false, into the
	 * shared static fields. It also sets prefs, which onCreate reads right after.
	 */
	private void LoadShared() {


		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		m_numused = prefs.getInt(NUMBER_USAGE, 1);

		rubat = prefs.getBoolean(RUN_BATTERY, false);
		havetoSetNetworkOn = prefs.getBoolean(HAVETOTURNDATA_ON, false);
		wifiIsDisabled = prefs.getBoolean(HAVETOTURNWIFI_ON, false);
		hastoOnBT = prefs.getBoolean(BLUETOOTHTURN, false);

	}

	@SuppressLint("SimpleDateFormat")
	private String getDateTime() {
		String s="";
		try {
			long ms = System.currentTimeMillis();
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(ms);
			Date date = cal.getTime();
			s=date.toString();
		}
		catch (Exception e) {
		}
		return s;
	}
	

	

	/**
	 * tog false applies the saver's dim level and tog true restores the normal level, unless the
	 * "checkBoxsbonoff" setting asks to leave brightness alone. Each level is applied both as a
	 * window fraction and as the 0 to 255 system setting.
	 */
	public void brighttogg(boolean tog) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cont);
		 boolean leaveBrightness = false;
		
		try {
			leaveBrightness  = prefs .getBoolean("checkBoxsbonoff", false);
		}catch(Exception e){
			e.printStackTrace();
		}
		if(!leaveBrightness){

		if (!tog) {

			try {
				// 0.35 of 255 is about 89, so the window level and the system setting match.
				final float f = 0.35f;
				final int i = 89;
				for(int it=0;it<10;it++){
					mBrightness.setBrightness(f);
					android.provider.Settings.System.putInt(getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS,
							i);
				}

			} catch (Exception e) {
			}

		} else {

			try {

				// 0.6 of 255 is 153, matching the window fraction to the system setting.
				final float f = 0.6f;
				final int i = 153;
				for(int it=0;it<10;it++){
					mBrightness.setBrightness(f);
					android.provider.Settings.System.putInt(getContentResolver(),
							android.provider.Settings.System.SCREEN_BRIGHTNESS,
							i);
				}
			} catch (Exception e) {
			}

		}}

	}



	@Override
	public void onRestart() {
		super.onRestart();

	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	public void onPause() {
		super.onPause();

	}

	/**
	 * The offer SDK is told about the stop before the activity's own onStop runs.
	 */
	@Override
	public void onStop() {
		Bastion.onStop(this);
		super.onStop();
		

	}

	@Override
	public void onDestroy() {
		// Unregisters the battery receiver registered in onCreate. The try absorbs the error
		// raised if it was never registered.
		Bastion.onDestroy(this);
		super.onDestroy();
		try {
			unregisterReceiver(batteryReceiver);
		} catch (Exception e2) {
		}

	
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// Passes new intents to the offer SDK so it can read offer data delivered to an activity
		// that is already running.
		Bastion.onNewIntent(this, intent);
		super.onNewIntent(intent);
	}

	/**
	 * Called when an offer is redeemed. It stores PROMO_ENTERED as true, which stops the upgrade
	 * prompt and turns on battery alarms, then shows a dialog whose Ok button closes the activity
	 * so a restart picks up the change.
	 */
	@Override
	public void onRedeemOffer(Offer offer) {
			prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
			 prefs.edit().putBoolean(PROMO_ENTERED,true).commit();
				new AlertDialog.Builder(cont)
				.setIcon(R.drawable.pro)
				.setTitle("Congratulation")
				.setMessage("You have successfully unlocked Pro features. Please restart app to remove Ads and enable pro features. Thanks to AppGratis!")
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								Battery.this.finish();
							}
				})
				.show();
		
	}

}
