/*
 * Speaks the battery level aloud when it is exactly 20, 50 or 80 percent, with each of the three
 * checks turned on or off by its own stored preference. A receiver registered in onCreate keeps
 * the level and the USB and AC plug flags up to date. Each onStartCommand rereads the preferences
 * and tests the latest level. When the speech engine finishes setting up with US English, onInit
 * calls speakBatteryStatus directly, without the preference checks.
 */
package com.jalnotor.takingbattery.batterydoctor;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class BackgroundService extends Service implements
		TextToSpeech.OnInitListener {

	int batteryLevel;
	private TextToSpeech tts;
	boolean alert20Enabled;
	boolean alert50Enabled;
	boolean alert80Enabled;
	boolean usbCharging;
	boolean acCharging;
	SharedPreferences preferences;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// The preferences are read on every start, so a change made since the last start applies;
		// preferences is set in onCreate, which runs before this method.
		alert20Enabled = preferences.getBoolean("i3", true);
		alert50Enabled = preferences.getBoolean("i4", true);
		alert80Enabled = preferences.getBoolean("i5", true);
		if (alert20Enabled) {
			// The test is for equality, so a level of 19 or 21 stays silent, while 20 leads to the
			// low-battery phrase in speakBatteryStatus.
			if (batteryLevel == 20) {
				speakBatteryStatus();

				
			}
		}
		if (alert50Enabled) {
			if (batteryLevel == 50) {
				speakBatteryStatus();

			}
		}
		if (alert80Enabled) {
			if (batteryLevel == 80) {
				speakBatteryStatus();

			}
		}
		// START_STICKY asks the system to recreate the service after it is killed; this method
		// never reads the intent, so a null intent on restart does no harm.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		tts = new TextToSpeech(this, this);
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());


	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This matches the registration in onCreate; the TTS engine is then stopped and released.
		unregisterReceiver(batteryReceiver);
		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}

		Intent intent = new Intent(getApplicationContext(),
				BackgroundService.class);
		stopService(intent);
	}

	/*
	 * Implement the TextToSpeech.OnInitListener
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {

			int result = tts.setLanguage(Locale.US);

			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				// Language data is missing or the language is not supported
				Log.e("TTS", "This Language is not supported");

			} else {

				speakBatteryStatus();
			}

		} else {
			// Initialization failed.
			Log.e("TTS", "Initilization Failed!");
		}
	};

	/**
	 * Each speak uses QUEUE_FLUSH, so a later call in the same pass replaces an earlier one. For
	 * example, at 50 percent on USB, the level phrase is replaced by "Charging Through USB Cable".
	 */
	private void speakBatteryStatus() {
		String number = Integer.toString(batteryLevel);

		if (batteryLevel == 20) {
			tts.speak("Your Battery percent is" + number
					+ "is Very Low Please Conncet to Charger ",
					TextToSpeech.QUEUE_FLUSH, null);
		}
		if (batteryLevel == 80) {
			tts.speak("Your Battery percent is" + number,
					TextToSpeech.QUEUE_FLUSH, null);

		}

		if (batteryLevel == 50) {

			tts.speak("Your Battery percent is" + number,
					TextToSpeech.QUEUE_FLUSH, null);

		}
		if (usbCharging) {
			tts.speak("Charging Through USB Cable",
					TextToSpeech.QUEUE_FLUSH, null);
		}
		if (acCharging) {
			tts.speak("Charging", TextToSpeech.QUEUE_FLUSH, null);

		}

	}

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
			// The default of -1 matches neither plug constant, so both flags end up false when the
			// extra is missing or the device is unplugged.
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			usbCharging = plugged == BatteryManager.BATTERY_PLUGGED_USB;
			acCharging = plugged == BatteryManager.BATTERY_PLUGGED_AC;

		}
	};
}
