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

/**
 * Speaks the battery level with text-to-speech. The level is whatever the battery receiver last
 * stored, and it is 0 until the first broadcast arrives.
 */
public class Background extends Service implements TextToSpeech.OnInitListener {

	int batteryLevel;
	private TextToSpeech tts;
	boolean announceOnStart;
	boolean lowBatteryAlert;
	boolean fullChargeAlert;
	SharedPreferences preferences;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		// Let it continue running until it is stopped.
		if (announceOnStart) {
			speakBatteryLevel();
		}
		// Each speak below uses QUEUE_FLUSH. If the low or full alert fires in the same call, it
		// replaces the level announcement started just above.
		if (lowBatteryAlert) {
			String number = Integer.toString(batteryLevel);
			// The low alert covers every level up to and including 15. The full alert below fires
			// only at exactly 100.
			if (batteryLevel <= 15) {
				tts.speak("Your Battery is Very Low Pleace Conncet to Charger "
						+ number, TextToSpeech.QUEUE_FLUSH, null);
			}
		}
		if (fullChargeAlert) {
			String number = Integer.toString(batteryLevel);
			if (batteryLevel == 100) {

				tts.speak("Fully Chargered please remove charger " + number,
						TextToSpeech.QUEUE_FLUSH, null);
			}

		}

		// START_STICKY asks the system to recreate the service after it kills it.
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		tts = new TextToSpeech(this, this);
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The switches are read only once, here. A change to img1..img3 takes effect only when the
		// service is created again.
		announceOnStart = preferences.getBoolean("img1", true);
		lowBatteryAlert = preferences.getBoolean("img2", true);
		fullChargeAlert = preferences.getBoolean("img3", true);
		// ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current level as
		// soon as it is registered.
		registerReceiver(batteryReceiver, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(batteryReceiver);

		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		Intent intent = new Intent(getApplicationContext(), Background.class);
		stopService(intent);
	}

	/*
	 * Implement the TextToSpeech.OnInitListener
	 */
	@Override
	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// Set preferred language to US english.

			// Note that a language may not be available, and the result will
			// indicate this.
			int result = tts.setLanguage(Locale.US);
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				// Language data is missing or the language is not supported
				Log.e("TTS", "This Language is not supported");
			} else {
				// Once the engine is ready and US English is usable, the announcements and alerts of
				// the start, which the engine could not speak before, are made again.
				onStartCommand(null, 0, 0);
			}

		} else {
			// Initialization failed.
			Log.e("TTS", "Initilization Failed!");
		}
	};

	private void speakBatteryLevel() {
		String number = Integer.toString(batteryLevel);
		tts.speak("Your Battery Level is  " + number,
				TextToSpeech.QUEUE_FLUSH, null);

	}

	private BroadcastReceiver batteryReceiver = new BroadcastReceiver() {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// If the level extra is absent, 0 is stored.
			batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
		}
	};
}
