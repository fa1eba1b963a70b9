/*
 * An exit screen that first shows a rating dialog until the user taps YES. It then shows one of
 * two layouts depending on whether NetworkChecker reports the device online; only the online
 * layout loads the exit page into a WebView. Each layout has its own preview, rate and exit
 * buttons, and both sets do the same things. Back leads to Page1_start_mycreation instead of
 * simply closing.
 */
package com.jalnotor.takingbattery.batterydoctor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;

import com.startapp.android.publish.StartAppSDK;

import unnamed.AdHelper;
import unnamed.NetworkChecker;
import unnamed.WallPageLoader;

public class Exit extends Activity {

	SharedPreferences prefs;
	boolean rateMeEnabled = true;
	AdHelper helper = new AdHelper();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//Adding Start app Sdk Code
		 StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", true);
		 
		setContentView(R.layout.exit);

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The default of true means the dialog appears on every visit until YES stores false.
		rateMeEnabled = prefs.getBoolean("RATEME", true);
		if (rateMeEnabled) {
			final Dialog dialog = new Dialog(Exit.this);
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialogbox);

			dialog.findViewById(R.id.NO_button).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							// NO only closes the dialog and leaves RATEME unchanged, so the dialog
							// comes back on the next visit.
							dialog.dismiss();
						}
					});
			dialog.findViewById(R.id.YES_button).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View view) {

							AdHelper.showAd(Exit.this);

							SharedPreferences.Editor e = prefs.edit();
							e.putBoolean("RATEME", false);
							// commit writes synchronously, so the stored false is in place before
							// the dialog closes.
							e.commit();
							dialog.dismiss();
						}
					});

			// Because the dialog can't be cancelled, back presses and outside touches don't close
			// it; only NO or YES does.
			dialog.setCancelable(false);
			dialog.show();
		}
		NetworkChecker checker = NetworkChecker.getInstance(this);

		// The hidden layout is set INVISIBLE, not GONE, so it still takes up its space.
		if (checker.isOnline()) {
			findViewById(R.id.with_internet).setVisibility(View.VISIBLE);
			findViewById(R.id.without_internet).setVisibility(View.INVISIBLE);
			// The URL comes from WallPageLoader.getPageUrl with the "htmlexitappwall" key, and the
			// page is loaded into the WebView in the background.
			new WallPageLoader.LoadTask(
					(WebView) findViewById(R.id.webView))
					.execute(WallPageLoader
							.getPageUrl("htmlexitappwall"));
		} else {
			findViewById(R.id.with_internet).setVisibility(View.INVISIBLE);
			findViewById(R.id.without_internet).setVisibility(View.VISIBLE);
		}
		// The buttons without the "1" suffix and those with it belong to the two layouts; each
		// pair is wired the same way.
		findViewById(R.id.preview).setOnClickListener(
				new View.OnClickListener()

				{
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								Preview.class));
					}
				});

		findViewById(R.id.rateme).setOnClickListener(
				new View.OnClickListener()

				{
					public void onClick(View v) {
						// Opens this app's own Play Store page, built from its package name, and
						// then closes the exit screen.
						Intent i = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ getApplicationContext()
												.getPackageName()));
						startActivity(i);
						finish();
					}
				});

		findViewById(R.id.exit).setOnClickListener(

		new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		findViewById(R.id.preview1).setOnClickListener(
				new View.OnClickListener()

				{
					public void onClick(View v) {
						startActivity(new Intent(getApplicationContext(),
								Preview.class));
					}
				});
		findViewById(R.id.rateme1).setOnClickListener(
				new View.OnClickListener()

				{
					public void onClick(View v) {
						Intent i = new Intent(
								Intent.ACTION_VIEW,
								Uri.parse("https://play.google.com/store/apps/details?id="
										+ getApplicationContext()
												.getPackageName()));
						startActivity(i);
						finish();
					}
				});
		findViewById(R.id.exit1).setOnClickListener(

		new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		
		// CLEAR_TOP with SINGLE_TOP brings an existing Page1_start_mycreation to the front and
		// removes the activities above it.
		Intent i = new Intent(getApplicationContext(),Page1_start_mycreation.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		
		
		startActivity(i);
	}

}
