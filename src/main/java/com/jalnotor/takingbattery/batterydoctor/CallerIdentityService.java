package com.jalnotor.takingbattery.batterydoctor;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import java.util.Locale;

/**
 * Announces the contact name of an incoming caller. It repeats every five seconds until the
 * service is destroyed.
 */
public class CallerIdentityService extends Service implements TextToSpeech.OnInitListener {

	TextToSpeech tts;
	String callerNumber;
	String pendingText = "";
	public boolean announcing = false;
	private RepeatingAnnouncer announcer = new RepeatingAnnouncer();
	private Handler handler = new Handler();
	SharedPreferences prefs;
	AudioManager audioManager;
	int musicVolume = -1;

	public IBinder onBind(Intent t) {
		return null;
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// When the system recreates this sticky service, the intent is null and there is no caller
		// to announce.
		if (intent == null) {
			return START_STICKY;
		}
		// The caller number comes from the "number" extra. It is looked up through PhoneLookup to
		// get a display name.
		callerNumber = intent.getStringExtra("number");
		tts = new TextToSpeech(this, this);

		Uri contactUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(callerNumber));
		String callerName = "";
		String projection[] = { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };

		Cursor c = getContentResolver().query(contactUri, projection, null,
				null, null);
		// When no contact matches, the cursor has no row and reading the name fails. The catch
		// below then substitutes "unknown".
		c.moveToFirst();
		int index = c.getColumnIndex(
				ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		try {
			if (tts != null) {
				callerName = c.getString(index);

				if (TextUtils.isEmpty(callerName)) {

					callerName = "unknown";
				}
			}

		} catch (Exception e) {
			callerName = "unknown";

		}

		if (!TextUtils.isEmpty(callerName)) {
			AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			// Speech plays on the music stream by default, so that stream is set to its maximum to
			// make the announcement audible. Its volume from before is put back in onDestroy.
			if (musicVolume == -1) {
				musicVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
			}
			audio.setStreamVolume(AudioManager.STREAM_MUSIC,
					audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);

			// The engine created above is not ready yet, so the name is spoken from onInit.
			pendingText = callerName;

			announcer.message = "Incoming Call From  " + callerName;
			// A delay of 0 runs the first announcement right away. The announcer then reschedules
			// itself.
			handler.postDelayed(announcer, 0);
		}

		c.close();
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The ringer is put back to normal only when the saved RingerMode is "normal".
		if (prefs.getString("RingerMode", "").equals("normal")) {
			// Checking ringer mode for Normal
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
			audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
		}
		if (musicVolume != -1) {
			((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(
					AudioManager.STREAM_MUSIC, musicVolume, 0);
		}

		if (tts != null) {
			tts.stop();
			tts.shutdown();
		}
		// Removing the callbacks ends the five-second repetition. Without this, the announcer
		// would keep posting itself after the service is gone.
		handler.removeCallbacks(announcer);
		super.onDestroy();
	}

	public void onInit(int status) {
		if (status == TextToSpeech.SUCCESS) {
			// Setting speech language
			int result = tts.setLanguage(Locale.US);
			// If your device don't support language you set above
			if (result == TextToSpeech.LANG_MISSING_DATA
					|| result == TextToSpeech.LANG_NOT_SUPPORTED) {
				Log.d("TAG", "Language not available");
			}
			tts.speak(pendingText, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	// Repeats the announcement every five seconds
	final class RepeatingAnnouncer implements Runnable {

		String message;

		public void run() {
			if (!TextUtils.isEmpty(message)) {
				tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
				// The announcer keeps rescheduling itself until the message is empty or its
				// callbacks are removed.
				handler.postDelayed(announcer, 5000);
			}
		}
	}

}
