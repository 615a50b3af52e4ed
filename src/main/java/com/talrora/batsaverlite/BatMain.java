/*
 * Shows the app's main tabbed screen, with a Battery Saver tab and a Settings tab. It loads a
 * banner ad unless the "promoentered" preference is true, and it starts the monitoring SDK. The
 * options menu offers sharing, rating, a store page, a history dialog built from the "LOG"
 * preference, and an Unlock item that appears only while the unlock preference is false. Each menu
 * action catches its own exceptions, so a missing target app or activity leaves the screen as it
 * was.
 */
package com.talrora.batsaverlite;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.usage.mmsdk.SDKMonitoringApi;

public class BatMain extends TabActivity 
{
	private SharedPreferences prefs;
	private String prefName = "MyPref";
	Context cont;
	
	/**
	 * The field is static, so all instances share it. It is read again from preferences in
	 * onCreate and each time the menu is built.
	 */
	private static boolean pro_enabled = false;
	private final String PROMO_ENTERED = "promoentered";
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.booster_main);     

		TabHost tabHost = getTabHost();  // The activity TabHost

		cont = this;
		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pro_enabled = prefs.getBoolean(PROMO_ENTERED, false);

		// Ads are shown only when the unlock has not been entered
		AdView adView = (AdView)this.findViewById(R.id.adView);
		// When unlocked, the ad view is set to GONE, so it takes no space in the layout.
		if (!pro_enabled){
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
		else
			adView.setVisibility(View.GONE);
		
		// Initialize a TabSpec for each tab and add it to the TabHost
		TabHost.TabSpec batspec = tabHost.newTabSpec("Battery Saver");
		batspec.setIndicator("Battery Saver", null);
		
		final Intent batIntent = new Intent(this, Battery.class);		
		batspec.setContent(batIntent);	
		
		TabHost.TabSpec settingspec = tabHost.newTabSpec("Settings");
		settingspec.setIndicator("Settings", null);
				
	    final Intent settingsIntent = new Intent(this, com.talrora.batsaverlite.Settings.class);		
	    settingspec.setContent(settingsIntent);	
		
		// Battery Saver is added first, so it is the tab shown when the screen opens.
		tabHost.addTab(batspec);
		tabHost.addTab(settingspec);
		
		//calls monitoring apis
		SDKMonitoringApi.Start(this);
		
		
	}

	//Sets the menu items in the menu creation
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		CreateMenuMain(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return MenuChoiceMain(item);
	}

	//Creates the menu items

	private void CreateMenuMain(Menu menu) {


		// The item ids 0 to 4 are the values MenuChoiceMain switches on, and they also set the
		// display order.
		menu.add(0, 0, 0, "Share App").setIcon(R.drawable.share);
		menu.add(0, 1, 1, R.string.ratefive).setIcon(R.drawable.rate);
		menu.add(0, 2, 2, "More").setIcon(R.drawable.more);
		menu.add(0, 3, 3, "History").setIcon(R.drawable.log);
		// Reading the preference again here means a change made since onCreate decides whether
		// Unlock is offered.
		prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
		pro_enabled = prefs.getBoolean(PROMO_ENTERED, false);
		// Once the unlock is entered, item 4 is never added, so case 4 cannot be chosen.
		if (!pro_enabled)
			menu.add(0, 4, 4, "Unlock").setIcon(R.drawable.pro);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	//Sets action when menu item is selected
	private boolean MenuChoiceMain(MenuItem item) {
			// Handle item selection
			switch (item.getItemId()) {

			case 0:
				try {
					Intent sharingIntent = new Intent(Intent.ACTION_SEND);
					sharingIntent.setType("text/plain");
					String shareBody = "Link to download Battery Saver eXtreme https://market.android.com/details?id=com.talrora.batsaverlite";
					sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Download Battery Saver eXtreme. Save energy, Save nature");
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
					// The chooser lets the user pick the sending app each time, and it fails if no
					// app accepts text/plain.
					startActivity(Intent.createChooser(sharingIntent, "Share via"));
				} catch (Exception e) {
				}
				return true;
			case 1:
				try {
					// The market: link needs an app that handles it. If none does, startActivity
					// throws and the web store page is tried instead. A second failure is ignored.
					Intent ratein = new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=com.talrora.batsaverlite"));
					startActivity(ratein);
				}

				catch (Exception e) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id=com.talrora.batsaverlite"));
						startActivity(browserIntent);
					}

					catch (Exception e2) {
					}
				}
				return true;
			case 2:
				try {
					// This uses the same fallback as rating: the market search is tried first,
					// then the web developer page.
					Intent goToMarket = new Intent(Intent.ACTION_VIEW, 
							Uri.parse("market://search?q=pub:\"SampleAppsDev\""));
					startActivity(goToMarket);
				}
				catch (Exception e) {
					try {
						Intent browserIntent = new Intent(Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/developer?id=SampleAppsDev"));
						startActivity(browserIntent);
					}

					catch (Exception e2) {
					}
				}
				return true;

			case 3:
				try {

					//read from settings
					prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
					// With no history stored, the dialog shows only the two leading blank lines.
					String LOG = prefs.getString("LOG",""); 
					LOG = "\n\n" + LOG;
					AlertDialog.Builder tempnote = new AlertDialog.Builder(this);
					tempnote.setIcon(R.drawable.log)
					.setTitle("History")
					.setMessage(LOG)
					.setPositiveButton("Ok", null)
					.setNegativeButton("Clear History", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

							prefs = getSharedPreferences(prefName, Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = prefs.edit();

							// Clearing stores an empty string rather than removing the key, and
							// commit writes it at once.
							editor.putString("LOG", "");
							editor.commit();
						}
					}) 
					.show();
				}
				catch (Exception e) {
				}
				return true;

			case 4:
				try {
					// The activity is found only by this action string. If no activity declares
					// it, the exception is swallowed and nothing opens.
					cont.startActivity(new Intent("com.talrora.batsaverlite.UNLOCK"));
				} catch (Exception e) {
				}
				return true;

			default:
				// Returning false leaves any other item id to the framework's default handling.
				return false;

			}
	}

}
