/*
 * Launches the app the way the launcher would and prints what happens instead of asserting. It
 * builds the launcher activity, waits for its timed hand-off and builds the screen that was
 * started. It then waits for the wall-page fetch and prints the page that reached the WebView.
 */
package com.jalnotor.takingbattery.batterydoctor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/**
 * Starts the app as the launcher does, with Robolectric as the host, and prints what it shows.
 * Run it with: mvn -B -ntp test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = build(launcher);

        // The splash hands off after about three seconds, so the test sleeps past that, then idles
        // the main looper to run what was posted.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity start = build(next);
        System.out.println("Splash finished: " + splash.isFinishing());
        System.out.println("Layout shown: "
                + (start.findViewById(R.id.withinternet).getVisibility() == View.VISIBLE ? "withinternet" : "withoutinternet"));

        // An empty task on the serial AsyncTask executor finishes only after every task queued
        // before it, such as the page fetch; idling then delivers onPostExecute.
        FutureTask<Void> fetched = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(fetched);
        fetched.get();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowWebView.LoadDataWithBaseURL page = shadowOf((WebView) start.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
        System.out.println("Wall page: " + (page == null ? "(none loaded: is the wall-page stand-in served?)" : page.data));
    }

    /**
     * Builds the class named by the intent's component through the full create-to-resume setup.
     */
    private static Activity build(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        System.out.println("Screen: " + screen.getSimpleName());
        return activity;
    }
}
