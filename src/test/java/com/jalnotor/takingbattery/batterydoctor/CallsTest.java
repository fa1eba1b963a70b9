/*
 * Checks call and SMS handling under Robolectric. A PHONE_STATE broadcast carrying number 5551234
 * drives a receiver that silences the ringer, saves the previous mode in the RingerMode preference
 * and starts CallerIdentityService; answering or hanging up stops that service and puts the ringer
 * back. The service looks the number up through the Contacts provider registered before each test,
 * speaks the result every five seconds and raises music volume while it runs. The callerId and
 * message preferences switch call and SMS handling off.
 */
package com.jalnotor.takingbattery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowTextToSpeech;

/** Incoming calls and messages. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /** The phone's contacts: one person, Alice, at 5551234. */
    public static class Contacts extends ContentProvider {
        /**
         * Matches only the last path segment, so a lookup URI ending in 5551234 yields one row and
         * any other number yields an empty cursor.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(projection);
            if (uri.getLastPathSegment().equals("5551234")) {
                // The one value fills the first requested column whatever its name; a projection
                // of more than one column makes addRow throw IllegalArgumentException.
                cursor.addRow(new Object[]{"Alice"});
            }
            return cursor;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);
    private final AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);

    @Before
    public void contacts() {
        // Registered under ContactsContract.AUTHORITY so the app's contact queries reach Contacts.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void ringingSilencesRingerAndStartsAnnouncerWhichEndsOnAnswerOrHangUp() {
        // Ring volume 5 is the value expected back once the call ends.
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        // The ringer mode from before the call is saved as "normal" so it can be put back.
        assertEquals("normal", preferences.getString("RingerMode", ""));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CallerIdentityService.class.getName(), started.getComponent().getClassName());
        assertEquals("5551234", started.getStringExtra("number"));

        // Answering drops ring volume to 0, restores the normal mode and stops the announcer.
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(0, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(CallerIdentityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // Hanging up restores ring volume 5 and stops the announcer again, which is a second stop
        // request.
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(CallerIdentityService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void callsAreLeftAloneWhenCallerIdIsOff() {
        preferences.edit().putBoolean("callerId", false).commit();
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void announcerSpeaksCallerNameEveryFiveSecondsAndRestoresRingerAndMusicVolume() {
        // Music volume 3 is checked to rise to the maximum while the service speaks and to return
        // to 3 on destroy.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        ServiceController<CallerIdentityService> service = Robolectric
                .buildService(CallerIdentityService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Running the posted work gives the intro line with the name, then the name alone.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Incoming Call From  Alice", "Alice"), speech.getSpokenTextList());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // Five more seconds bring exactly one repeat, which is the intro line again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, speech.getSpokenTextList().size());
        assertEquals("Incoming Call From  Alice", speech.getLastSpokenText());

        service.destroy();
        assertEquals(AudioManager.RINGER_MODE_NORMAL, audio.getRingerMode());
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        // After destroy nothing more is spoken, so the repeat was cancelled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(3, speech.getSpokenTextList().size());
    }

    @Test
    public void announcerRestartedBySystemWithoutIntentAnnouncesNothing() {
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        ServiceController<CallerIdentityService> service = Robolectric.buildService(CallerIdentityService.class).create();
        // A null intent, as on a sticky restart, returns START_STICKY and changes no volume.
        assertEquals(Service.START_STICKY, service.get().onStartCommand(null, 0, 1));
        service.destroy();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void callEndPutsBackTheRingerModeAndRingVolumeFromBeforeTheCall() {
        // If the ringer was on vibrate before the call, it is silent while ringing and back on
        // vibrate after answering and after hanging up.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());

        // If the ringer was already silent, a missed call leaves it silent rather than restoring
        // normal.
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        phoneState(TelephonyManager.EXTRA_STATE_RINGING);
        phoneState(TelephonyManager.EXTRA_STATE_IDLE);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void announcerSaysUnknownAndLeavesRingerSilentWhenItWasNotNormal() {
        audio.setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // 5550000 has no contact row, so the service says unknown; the ringer, silent before,
        // stays silent on destroy.
        ServiceController<CallerIdentityService> service = Robolectric.buildService(CallerIdentityService.class,
                new Intent(app, CallerIdentityService.class).putExtra("number", "5550000")).create().startCommand(0, 1);
        assertEquals("Incoming Call From  unknown", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
        service.destroy();
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
    }

    @Test
    public void smsSenderAndBodyAreReadWhenMessagesAreOn() {
        // Looks for callerReceiver among the application's registered receivers, keeping the last
        // match, so its fields can be read after each message; without a match the later field
        // reads throw NullPointerException.
        callerReceiver receiver = null;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            BroadcastReceiver registered = wrapper.getBroadcastReceiver();
            if (registered instanceof callerReceiver) {
                receiver = (callerReceiver) registered;
            }
        }
        // With messages off the receiver stores no body.
        preferences.edit().putBoolean("message", false).commit();
        sms();
        assertNull(receiver.messageBody);

        preferences.edit().putBoolean("message", true).commit();
        sms();
        assertEquals("+15551234567", receiver.senderAddress);
        assertEquals("Hi", receiver.messageBody);
    }

    /**
     * Idles the main looper after sending, so every receiver has run before the caller asserts.
     */
    private void phoneState(String state) {
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, state)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5551234"));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** One SMS-DELIVER PDU: from +15551234567, "Hi" in the GSM 7-bit alphabet. */
    private void sms() {
        // The PDU is given as hex; each pair of digits becomes one byte, for example "C8" parsed
        // in base 16 is 200, which the cast stores as -56.
        String hex = "00040B915155214365F700006221512100000002C834";
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        Bundle extras = new Bundle();
        // A "pdus" extra holding an Object[] of byte arrays is the layout SMS_RECEIVED intents
        // carry.
        extras.putSerializable("pdus", new Object[]{pdu});
        app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED").putExtras(extras));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
