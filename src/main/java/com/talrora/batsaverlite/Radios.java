/*
 * Puts three switches behind off, internetOn and restore: mobile data through reflection on hidden
 * framework members, Wi-Fi through WifiManager, and Bluetooth through the default adapter.
 * BatOff's cycle calls off and internetOn again and again; BatOn calls restore once. Because the
 * records live in MyPref rather than in fields, each Radios built later sees the same state.
 * Reflective failures are swallowed, so on a platform that lacks a member the radio stays as it
 * was.
 */
package com.talrora.batsaverlite;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Turns mobile data, Wi-Fi and Bluetooth off and on for BatOff and BatOn. What it turns off is
 * recorded under Battery's keys in "MyPref", so that only that is turned back on. The mobile data
 * and Bluetooth switches were moved here from Battery.
 */
class Radios {

	private final Context cont;
	private final SharedPreferences mypref;
	/**
	 * Seeded from BLUETOOTHTURN in the constructor and written back after each Bluetooth toggle,
	 * so its value outlives this instance.
	 */
	private boolean hastoOnBT;
	/**
	 * Both hold the last binder and method found by reflection. Each data switch looks them up
	 * afresh.
	 */
	Method setMobileDataEnabledMethod=null;
	private boolean justonce=true;
	Object iConnectivityManager=null;

	Radios(Context cont) {
		this.cont = cont;
		mypref = cont.getSharedPreferences("MyPref", Context.MODE_PRIVATE);
		// Reading the stored flag is what lets BatOn's Radios turn on Bluetooth that an earlier
		// BatOff's Radios turned off.
		hastoOnBT = mypref.getBoolean(Battery.BLUETOOTHTURN, false);
	}

	/** Turns mobile data, Wi-Fi and Bluetooth off where they are on, and records each. */
	void off() {
		SharedPreferences.Editor editor = mypref.edit();
		// Only a radio found on gets a record. A record stays true until restore clears it, even
		// if a later off finds that radio already off.
		if (mobileDataOn()) {
			setMobileDataEnabledGingerplus(cont, false);
			editor.putBoolean(Battery.HAVETOTURNDATA_ON, true);
		}
		if (wifi().isWifiEnabled()) {
			wifi().setWifiEnabled(false);
			editor.putBoolean(Battery.HAVETOTURNWIFI_ON, true);
		}
		// Committed before the Bluetooth step, which writes its flag through a separate edit.
		editor.commit();
		// On later cycles Bluetooth is already off, so the adapter is left alone, and hastoOnBT
		// stays true from the first cycle.
		bttogg(false);
	}

	/** Turns the Internet back on where off() turned it off. The records stay. */
	void internetOn() {
		// The records are read at call time, so this works on a Radios other than the one that
		// called off.
		if (mypref.getBoolean(Battery.HAVETOTURNDATA_ON, false))
			setMobileDataEnabledGingerplus(cont, true);
		if (mypref.getBoolean(Battery.HAVETOTURNWIFI_ON, false))
			wifi().setWifiEnabled(true);
	}

	/** Turns back on all that off() turned off, and clears the records. */
	void restore() {
		internetOn();
		bttogg(true);
		// Cleared after both switches have run, so the next lock starts with no records.
		mypref.edit().putBoolean(Battery.HAVETOTURNDATA_ON, false)
				.putBoolean(Battery.HAVETOTURNWIFI_ON, false).commit();
	}

	private WifiManager wifi() {
		return (WifiManager) cont.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	/** Read through ConnectivityManager's hidden getter; where a platform refuses it, data counts as off. */
	private boolean mobileDataOn() {
		try {
			ConnectivityManager conman = (ConnectivityManager) cont.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The reflective call returns a boxed Boolean. Any failure lands in the catch, so off
			// records nothing for data and internetOn later leaves data alone.
			return (Boolean) ConnectivityManager.class.getMethod("getMobileDataEnabled").invoke(conman);
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Mobile data is switched through the hidden mService binder of ConnectivityManager by
	 * reflection. If the target throws, the telephony route is tried instead.
	 */
	private void setMobileDataEnabledGingerplus(Context context, boolean enabled) {
		try{
			final ConnectivityManager conman = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Uses the manager's runtime class. getDeclaredField only sees members declared on
			// that exact class, not on its superclasses.
			final Class conmanClass = Class.forName(conman.getClass().getName());
			final Field iConnectivityManagerField = conmanClass.getDeclaredField("mService");
			// setAccessible lifts Java's access checks, so the private field and method can be
			// read and invoked.
			iConnectivityManagerField.setAccessible(true);
			iConnectivityManager = iConnectivityManagerField.get(conman);
			final Class iConnectivityManagerClass = Class.forName(iConnectivityManager.getClass().getName());
			// Looked up with a primitive boolean parameter, which matches the enabled argument
			// that invoke unboxes.
			setMobileDataEnabledMethod = iConnectivityManagerClass.getDeclaredMethod("setMobileDataEnabled", Boolean.TYPE);
			setMobileDataEnabledMethod.setAccessible(true);
			// Only an exception thrown inside the target method arrives as
			// InvocationTargetException. A missing class, field or method ends the switch
			// silently, with no fallback.
			setMobileDataEnabledMethod.invoke(iConnectivityManager, enabled);
		} 	catch (ClassNotFoundException e) {
		}catch (NoSuchFieldException e) {
		}catch (IllegalAccessException e) {
		}catch (NoSuchMethodException e) {
		}catch (InvocationTargetException e2) {
			// Because justonce is never set back to true, these two methods hand off to each other
			// at most once per Radios instance. This keeps them from recursing into each other
			// without end.
			if(justonce){
				switchMobileDataEnabledGingerLess(context, enabled);
				justonce = false;}
		}catch (SecurityException e3) {
		}catch (IllegalArgumentException e4) {
		}
	}
	
	private void switchMobileDataEnabledGingerLess(Context cont, boolean flag){
		Class  telephonyManagerClass=null;
		final TelephonyManager telephonyManager = 
				(TelephonyManager)cont.getSystemService(Context.TELEPHONY_SERVICE);
		try {
			telephonyManagerClass = Class.forName(telephonyManager.getClass().getName() );
		} catch (ClassNotFoundException e1) {
		} 
		try {

			// getITelephony returns the telephony binder stub. The stub's concrete class is then
			// searched for the data switch.
			final Method getITelephonyMethod = 
					telephonyManagerClass.getDeclaredMethod("getITelephony");
			getITelephonyMethod.setAccessible(true);
			final Object ITelephonyStub = getITelephonyMethod.invoke(telephonyManager);
			final Class  ITelephonyClass = Class.forName(ITelephonyStub.getClass().getName() );

			Method dataConnSwitchmethod;
			// The flag picks one of two no-argument methods: false disables data connectivity and
			// true enables it.
			if (flag == false) {        
				dataConnSwitchmethod= ITelephonyClass
						.getDeclaredMethod("disableDataConnectivity");
			} else {
				dataConnSwitchmethod= ITelephonyClass
						.getDeclaredMethod("enableDataConnectivity"); 
			} 
			dataConnSwitchmethod.setAccessible(true);
			dataConnSwitchmethod.invoke(ITelephonyStub);

		}catch (NoSuchMethodException e) {
		}catch (IllegalAccessException e) {
		}catch (InvocationTargetException e2) {
			// This is the same one-time hand-off in the other direction, and it shares the same
			// justonce flag.
			if(justonce){
				setMobileDataEnabledGingerplus(cont, flag);
				justonce = false;
			}
		}catch (SecurityException e3) {
		}catch (IllegalArgumentException e4) {
		}catch (ClassNotFoundException e) {
		}
	}
	
public void bttogg(boolean tog){

	// These are the default preferences that the Settings screen writes, not the MyPref store that
	// holds the records.
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(cont);
	
	try {
	// When checkBoxbtonoff is set, Bluetooth is never touched and hastoOnBT is not changed.
	if(!prefs.getBoolean("checkBoxbtonoff", false)){
		boolean hasBluetooth=false;
        // A null default adapter means the device has no Bluetooth. In that case neither the radio
        // nor the stored flag is touched.
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            hasBluetooth=false;
        }
        else
        	hasBluetooth=true;
        
		if(hasBluetooth){
			try {
				if (tog) {
					// Bluetooth is turned back on only if this code turned it off earlier. A radio
					// that the user switched off stays off.
					if(hastoOnBT){
						mBluetoothAdapter.enable();
						hastoOnBT = false;
					}					
				}
				else {
					// A discovering adapter also counts as on, so a scan in progress is stopped
					// and recorded too.
					if (mBluetoothAdapter.isEnabled() || mBluetoothAdapter.isDiscovering()){
						mBluetoothAdapter.disable();
						hastoOnBT = true;
					}
				}
			} catch (Exception e) {
				// A failed toggle clears the flag, so a later call will not try to restore
				// Bluetooth.
				hastoOnBT = false;
			}	
			
			
			// Saved whether or not anything changed, so the next Radios, seeded from
			// BLUETOOTHTURN, starts from this instance's final value.
			mypref.edit().putBoolean(Battery.BLUETOOTHTURN, hastoOnBT).commit();
		}
	}
	}catch(Exception e){
		// A failure outside the inner try is only printed, and bttogg returns normally.
		e.printStackTrace();
	}
}
}
