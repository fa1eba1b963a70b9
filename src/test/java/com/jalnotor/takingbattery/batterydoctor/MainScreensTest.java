/*
 * Checks the main screen, the settings screen and the cache cleaner under Robolectric. Switch
 * clicks are read back from the default shared preferences and from the services they start, and
 * navigation is read from the next started activity. The worker-driven progress dialogs are
 * followed by polling the main looper with runUiUntil. The shadow ActivityManager supplies running
 * tasks and records which package was killed last.
 */
package com.jalnotor.takingbattery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen, its settings and the cache cleaner. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void mainSwitchesAreStoredRestoredAndStartTheAnnouncer() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // From the default checked state, each click on toggle1 or toggle2 turns the switch off
        // and still starts Background.
        for (int id : new int[]{R.id.toggle1, R.id.toggle2}) {
            main.findViewById(id).performClick();
            assertEquals(Background.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        // toggle3 and toggle5 store their switches without starting any service; these clicks also
        // leave callerId false.
        main.findViewById(R.id.toggle3).performClick();
        main.findViewById(R.id.toggle5).performClick();
        assertFalse(preferences.getBoolean("img1", true));
        assertFalse(preferences.getBoolean("img2", true));
        assertFalse(preferences.getBoolean("img3", true));
        assertFalse(preferences.getBoolean("img5", true));
        assertFalse(preferences.getBoolean("callerId", true));
        assertNull(shadowOf(app).getNextStartedService());

        // A new screen reads the stored values, so the four clicked switches show off and the
        // untouched toggle4 shows on.
        Activity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int id : new int[]{R.id.toggle1, R.id.toggle2, R.id.toggle3, R.id.toggle5}) {
            assertFalse(((ToggleButton) again.findViewById(id)).isChecked());
        }
        assertTrue(((ToggleButton) again.findViewById(R.id.toggle4)).isChecked());
    }

    @Test
    public void fastChargingCountsToHundredAndKillsRunningTasksEachTimeItIsSwitchedOn() throws Exception {
        // img4 starts off, so the click turns fast charging on and opens its progress dialog.
        preferences.edit().putBoolean("img4", false).commit();
        runningTasks("com.example.game");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.toggle4).performClick();
        assertTrue(preferences.getBoolean("img4", false));
        TextView percent = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.Progress_text);
        // The dialog is driven by a worker thread in real time, so the test sleeps, then runs
        // posted UI steps until the closing toast appears.
        Thread.sleep(2000);
        runUiUntil(() -> "Fast Charging Enabled".equals(ShadowToast.getTextOfLatestToast()), 20000);

        assertEquals("100 %", percent.getText().toString());
        // The package of the only running task is the one killed.
        assertEquals("com.example.game", shadowOf(activityManager()).getBackgroundPackage());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Thread.sleep(500);
        // Switching off and then on again repeats the run, which is awaited until its dialog
        // closes.
        main.findViewById(R.id.toggle4).performClick();
        main.findViewById(R.id.toggle4).performClick();
        runUiUntil(() -> !ShadowDialog.getLatestDialog().isShowing(), 20000);
    }

    @Test
    public void mainScreenOpensSettingsAndGoesBackToStartPage() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_save).performClick();
        assertEquals(SettingActivity.class.getName(), nextScreen(main));
        main.onBackPressed();
        // Back from the main screen goes to the start page, not to settings.
        assertEquals(Page1_start_mycreation.class.getName(), nextScreen(main));
    }

    @Test
    public void settingsSwitchesStartLevelAlertsAndNavigate() {
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each ad container holds exactly one child.
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.admob)).getChildCount());
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.admob1)).getChildCount());

        for (int id : new int[]{R.id.toggle3, R.id.toggle4, R.id.toggle5}) {
            // Every settings switch starts BackgroundService and stores its i key as false.
            settings.findViewById(id).performClick();
            assertEquals(BackgroundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        }
        assertFalse(preferences.getBoolean("i3", true));
        assertFalse(preferences.getBoolean("i4", true));
        assertFalse(preferences.getBoolean("i5", true));
        // A freshly built settings screen shows toggle4 off, read back from i4.
        assertFalse(((ToggleButton) Robolectric.buildActivity(SettingActivity.class).setup().get()
                .findViewById(R.id.toggle4)).isChecked());

        settings.findViewById(R.id.cachecleaner).performClick();
        assertEquals(CacheCleanner.class.getName(), nextScreen(settings));
        settings.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextScreen(settings));
    }

    @Test
    public void cacheCleanerReportsEachStepAndKillsRunningTasks() throws Exception {
        runningTasks("com.example.mail", "com.example.music");
        CacheCleanner cleaner = Robolectric.buildActivity(CacheCleanner.class).setup().get();
        TextView status = (TextView) cleaner.findViewById(R.id.change_text);
        // Insertion order keeps each status text once, in the order first seen, since a poll often
        // sees the same text again.
        Set<String> steps = new LinkedHashSet<>();
        Thread.sleep(300);
        runUiUntil(() -> {
            steps.add(status.getText().toString());
            // The bar reaching 150 marks the end of the run.
            return cleaner.progressBar.getProgress() == 150;
        }, 25000);
        // The empty text seen before the first step is dropped.
        steps.remove("");

        assertEquals(Arrays.asList("Loading....", "Gathering All Applications...", "Total running Apps : 2",
                "Clear All running applications....", "Successfully Completed "), new ArrayList<>(steps));
        // The last package killed is com.example.music, the second task.
        assertEquals("com.example.music", shadowOf(activityManager()).getBackgroundPackage());
        assertEquals("100 %", ((TextView) cleaner.findViewById(R.id.Progress_text)).getText().toString());
        cleaner.onBackPressed();
        assertEquals(MainActivity.class.getName(), nextScreen(cleaner));
    }

    private ActivityManager activityManager() {
        return (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * Each package becomes a task whose top activity is <package>.Main; the list replaces the
     * shadow's running tasks.
     */
    private void runningTasks(String... packages) {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        for (String packageName : packages) {
            ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
            task.topActivity = new ComponentName(packageName, packageName + ".Main");
            tasks.add(task);
        }
        shadowOf(activityManager()).setTasks(tasks);
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Runs the screen's posted steps as its worker thread posts them, until done holds. */
    private static void runUiUntil(BooleanSupplier done, long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        // Sleeps 5 ms so the worker can post, idles the looper, and checks done; the do-while
        // idles at least once even if done already holds.
        do {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        } while (!done.getAsBoolean() && System.currentTimeMillis() < end);
        // Checks done once more so a timeout fails with "timed out" instead of passing silently.
        assertTrue("timed out", done.getAsBoolean());
    }
}
