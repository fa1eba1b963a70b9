/*
 * Checks the two battery speakers under Robolectric: Background, started by the main screen's
 * switches, and BackgroundService, started by the settings switches. Each case sets the battery
 * level and plug state with a sticky ACTION_BATTERY_CHANGED broadcast, runs the service, and reads
 * what the shadow TextToSpeech recorded. The switches are default shared preferences (img1 to img3
 * for Background, i3 to i5 for BackgroundService), written before the screen or service reads
 * them.
 */
package com.jalnotor.takingbattery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;

/** The battery announcer and the level alerts. */
@RunWith(RobolectricTestRunner.class)
public class BatteryServicesTest {

    /**
     * These are alert prefixes; the service appends the level, so the low alert at 15 is spoken as
     * LOW + "15".
     */
    private static final String LOW = "Your Battery is Very Low Pleace Conncet to Charger ";
    private static final String FULL = "Fully Chargered please remove charger ";

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @Before
    public void speechSpeaksUsEnglish() {
        ShadowTextToSpeech.addLanguageAvailability(Locale.US);
    }

    @Test
    public void announcerStartedFromMainScreenSpeaksLevelAndLowAlert() {
        // The switch starts off, so the click turns it on and starts Background; the started
        // intent is kept to build the service from.
        preferences.edit().putBoolean("img1", false).commit();
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.toggle1).performClick();
        Intent started = shadowOf(app).getNextStartedService();

        battery(15, 0);
        Robolectric.buildService(Background.class, started).create().startCommand(0, 1);
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        // On the start command, the level and the low alert are spoken at once, before the engine
        // reports ready.
        assertEquals(Arrays.asList("Your Battery Level is  15", LOW + "15"), speech.getSpokenTextList());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        // Once the engine reports SUCCESS, the same two lines are spoken again, at indices 2 and
        // 3.
        assertEquals(Arrays.asList("Your Battery Level is  15", LOW + "15"), speech.getSpokenTextList().subList(2, 4));
    }

    @Test
    public void announcerAlertsOnlyAtTheirLevelsAndWhenSwitchedOn() {
        // With img1 off the plain level is not spoken, so only alerts remain: nothing at 16 or 99,
        // and the full alert at exactly 100.
        preferences.edit().putBoolean("img1", false).commit();
        assertEquals(Collections.emptyList(), spokenOnStart(Background.class, 16, 0));
        assertEquals(Collections.emptyList(), spokenOnStart(Background.class, 99, 0));
        assertEquals(Arrays.asList(FULL + "100"), spokenOnStart(Background.class, 100, 0));
        // Turning img2 and img3 off silences both the low alert at 10 and the full alert at 100.
        preferences.edit().putBoolean("img2", false).putBoolean("img3", false).commit();
        assertEquals(Collections.emptyList(), spokenOnStart(Background.class, 10, 0));
        assertEquals(Collections.emptyList(), spokenOnStart(Background.class, 100, 0));
    }

    @Test
    public void levelAlertStartedFromSettingsSpeaksAtTwenty() {
        // i3 starts off, so the click turns the 20 percent alert on and starts BackgroundService.
        preferences.edit().putBoolean("i3", false).commit();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.toggle3).performClick();
        Intent started = shadowOf(app).getNextStartedService();

        battery(20, 0);
        Robolectric.buildService(BackgroundService.class, started).create().startCommand(0, 1);
        assertEquals("Your Battery percent is20is Very Low Please Conncet to Charger ",
                shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
    }

    @Test
    public void levelAlertsSpeakOnlyAtExactLevelsWithTheirSwitchOn() {
        assertEquals(Arrays.asList("Your Battery percent is50"), spokenOnStart(BackgroundService.class, 50, 0));
        assertEquals(Arrays.asList("Your Battery percent is80"), spokenOnStart(BackgroundService.class, 80, 0));
        // Only 20, 50 and 80 are announced; 21 falls between them and says nothing.
        assertEquals(Collections.emptyList(), spokenOnStart(BackgroundService.class, 21, 0));
        preferences.edit().putBoolean("i3", false).putBoolean("i4", false).putBoolean("i5", false).commit();
        for (int level : new int[]{20, 50, 80}) {
            assertEquals(Collections.emptyList(), spokenOnStart(BackgroundService.class, level, 0));
        }
    }

    @Test
    public void levelAlertEngineReadySaysHowItCharges() {
        // The ready callback speaks how the battery charges, chosen by the plugged extra.
        assertEquals("Charging Through USB Cable", spokenOnInit(BatteryManager.BATTERY_PLUGGED_USB));
        assertEquals("Charging", spokenOnInit(BatteryManager.BATTERY_PLUGGED_AC));
    }

    /**
     * Sent sticky, so the intent stays available to receivers registered after it was sent, such
     * as a service created next.
     */
    private void battery(int level, int plugged) {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
    }

    /**
     * Reads the latest TextToSpeech instance, which is the one the service just created if it made
     * one.
     */
    private List<String> spokenOnStart(Class<? extends Service> service, int level, int plugged) {
        battery(level, plugged);
        Robolectric.buildService(service).create().startCommand(0, 1);
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
    }

    /**
     * Only creates the service, so the spoken text comes from the ready callback alone.
     */
    private String spokenOnInit(int plugged) {
        battery(33, plugged);
        Robolectric.buildService(BackgroundService.class).create();
        ShadowTextToSpeech speech = shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance());
        speech.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        return speech.getLastSpokenText();
    }
}
