package com.jalnotor.takingbattery.batterydoctor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.telephony.TelephonyManager;

/**
 * Handles phone-state and incoming-SMS broadcasts. Each part is gated by a preference that
 * defaults to true when unset: "callerId" for calls, "message" for SMS.
 */
public class callerReceiver extends BroadcastReceiver {

    AudioManager audioManager;
    SharedPreferences preferences;
    Boolean callerIdEnabled , messageEnabled,fullMessageEnabled ;

    String phoneStateAction = "android.intent.action.PHONE_STATE";
    String smsReceivedAction = "android.provider.Telephony.SMS_RECEIVED";


    String senderAddress = null;

    String messageBody = null;

    public boolean enabled = true;
    int lastRingerMode = AudioManager.RINGER_MODE_SILENT;

	@Override
	public void onReceive(Context context, Intent intent) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);

        callerIdEnabled = preferences.getBoolean("callerId", true);
        messageEnabled = preferences.getBoolean("message", true);
        fullMessageEnabled = preferences.getBoolean("fullMessage", true);

        if(callerIdEnabled){
            if (intent.getAction().equals(phoneStateAction)) {
                audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                // The ring volume from before the call is kept under "RingVolume" until the call ends.
                if (!preferences.contains("RingVolume")) {
                    preferences.edit().putInt("RingVolume", audioManager.getStreamVolume(AudioManager.STREAM_RING)).commit();
                }
                // Normal mode has no break. It records "normal" under "RingerMode" and then runs
                // the vibrate case, which records "vibrate" for vibrate mode, so both normal and
                // vibrate end up silent. Other modes are left unchanged and record nothing.
                switch(audioManager.getRingerMode()){
                    case AudioManager.RINGER_MODE_NORMAL:
                        SharedPreferences.Editor ed = preferences.edit();
                        ed.putString("RingerMode", "normal");
                        ed.commit();

                    case AudioManager.RINGER_MODE_VIBRATE: {
                        if (audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
                            preferences.edit().putString("RingerMode", "vibrate").commit();
                        }
                        audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                        break;
                    }
                }

            // The state extra decides the action. Ringing starts CallerIdentityService with the
            // incoming number. Off-hook and idle both stop the service and put back the recorded
            // ringer mode. Off-hook sets ring volume 0, and idle puts back the recorded ring volume
            // and clears both records.
            String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
            if( TelephonyManager.EXTRA_STATE_RINGING.equals(state) ) {
                final String call_from = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                context.startService(new Intent(context, CallerIdentityService.class).putExtra("number",call_from).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }

            if( TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state) ) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING,0,6);
                context.stopService(new Intent(context,CallerIdentityService.class));
                restoreRingerMode();
            }

            if( TelephonyManager.EXTRA_STATE_IDLE.equals(state) ) {
                audioManager.setStreamVolume(AudioManager.STREAM_RING,preferences.getInt("RingVolume", 7),6);
                context.stopService(new Intent(context,CallerIdentityService.class));
                restoreRingerMode();
                preferences.edit().remove("RingVolume").remove("RingerMode").commit();
            }
        }
		}


        if(messageEnabled){
            if (intent.getAction().equals(smsReceivedAction)) {
                Bundle bundle = intent.getExtras();
                // With no extras, the SMS is ignored and the sender and body fields keep their
                // previous values.
                if (bundle != null) {

                    // Only the first PDU is decoded, so later parts of a multipart message are not
                    // read.
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    final SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[0]);

                    senderAddress = message.getOriginatingAddress();
                    messageBody = message.getMessageBody();
                }

            }
        }
	}

    void restoreRingerMode() {
        String ringerMode = preferences.getString("RingerMode", "");
        if (ringerMode.equals("normal")) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
        }
        if (ringerMode.equals("vibrate")) {
            audioManager.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        }
    }

}
