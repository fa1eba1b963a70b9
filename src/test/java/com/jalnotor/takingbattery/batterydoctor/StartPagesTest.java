/*
 * Checks the splash, start, exit and preview screens under Robolectric. Before each test a local
 * HTTP server on a free loopback port answers every path with a short page naming that path, and
 * WallPageLoader.serverUrl is pointed at it, so the screens' wall-page fetches go there.
 * loadedPage waits for those fetches and returns what reached the WebView. Navigation is read from
 * the next started activity, and the rate prompt from the latest dialog and the RATEME preference.
 */
package com.jalnotor.takingbattery.batterydoctor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import unnamed.WallPageLoader;

/** The splash, start, exit and preview screens. */
@RunWith(RobolectricTestRunner.class)
public class StartPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer wallServer;

    /** The wall server: answers each page with its own name. */
    @Before
    public void serveWallPages() throws Exception {
        // Port 0 lets the system pick a free port, so no fixed port needs to be free.
        wallServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        wallServer.createContext("/", exchange -> {
            // The body echoes the request path; a fetch of /htmlstartappwall gets "<p>page
            // /htmlstartappwall</p>".
            byte[] page = ("<p>page " + exchange.getRequestURI().getPath() + "</p>").getBytes(StandardCharsets.UTF_8);
            // The exact byte count is sent as the length, matching what is written next.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        wallServer.start();
        // The trailing slash lets getPageUrl append a page name directly; this static is shared,
        // so it is set afresh before every test.
        WallPageLoader.serverUrl = "http://127.0.0.1:" + wallServer.getAddress().getPort() + "/";
    }

    @After
    public void stopWallServer() {
        // Stops at once, with no grace delay, so the next test can start its own server.
        wallServer.stop(0);
    }

    @Test
    public void splashOpensStartPageAfterThreeSeconds() throws Exception {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        // The app's launcher entry is SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());

        // The splash hands off after about three seconds, so the test sleeps past that before
        // running posted work.
        Thread.sleep(3500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Page1_start_mycreation.class.getName(), nextScreen(splash));
        assertTrue(splash.isFinishing());
    }

    @Test
    public void startPageOnlineShowsBannerAndLoadsWallPage() throws Exception {
        Activity page = Robolectric.buildActivity(Page1_start_mycreation.class).setup().get();

        assertEquals(View.VISIBLE, page.findViewById(R.id.withinternet).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.withoutinternet).getVisibility());
        assertEquals(1, ((ViewGroup) page.findViewById(R.id.Ad)).getChildCount());
        // The trailing newline is added by the loader's line-by-line read.
        assertEquals("<p>page /htmlstartappwall</p>\n", loadedPage(page).data);
    }

    @Test
    public void offlineScreensShowOfflineLayoutAndFetchNothing() throws Exception {
        // With no active network the screens take their offline layout and queue no fetch, so
        // loadedPage returns null.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);

        Activity page = Robolectric.buildActivity(Page1_start_mycreation.class).setup().get();
        assertEquals(View.VISIBLE, page.findViewById(R.id.withoutinternet).getVisibility());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.withinternet).getVisibility());
        assertNull(loadedPage(page));

        Activity exit = Robolectric.buildActivity(Exit.class).setup().get();
        assertEquals(View.VISIBLE, exit.findViewById(R.id.without_internet).getVisibility());
        assertEquals(View.INVISIBLE, exit.findViewById(R.id.with_internet).getVisibility());
        assertNull(loadedPage(exit));
    }

    @Test
    public void startPageButtonsOpenMainScreenStoreAndExit() {
        Activity page = Robolectric.buildActivity(Page1_start_mycreation.class).setup().get();

        page.findViewById(R.id.start).performClick();
        assertEquals(MainActivity.class.getName(), nextScreen(page));

        page.findViewById(R.id.rateme).performClick();
        // The rate link carries this app's package name.
        assertEquals("https://play.google.com/store/apps/details?id=com.jalnotor.takingbattery.batterydoctor",
                shadowOf(page).getNextStartedActivity().getDataString());

        page.findViewById(R.id.moreapp1).performClick();
        Intent moreApps = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // The more-apps link goes to the developer page named by the developer_id resource.
        assertEquals("https://play.google.com/store/apps/developer?id=" + page.getString(R.string.developer_id),
                moreApps.getDataString());

        // Back from the start page goes to the exit screen.
        page.onBackPressed();
        assertEquals(Exit.class.getName(), nextScreen(page));
    }

    @Test
    public void exitScreenRatesOnceLoadsWallPageAndNavigates() throws Exception {
        Activity exit = Robolectric.buildActivity(Exit.class).setup().get();
        Dialog rateDialog = ShadowDialog.getLatestDialog();
        assertTrue(rateDialog.isShowing());
        // NO closes the prompt and leaves RATEME reading true, so the next exit screen prompts
        // again.
        rateDialog.findViewById(R.id.NO_button).performClick();
        assertFalse(rateDialog.isShowing());
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("RATEME", true));

        assertEquals(View.VISIBLE, exit.findViewById(R.id.with_internet).getVisibility());
        assertEquals("<p>page /htmlexitappwall</p>\n", loadedPage(exit).data);
        exit.findViewById(R.id.preview).performClick();
        assertEquals(Preview.class.getName(), nextScreen(exit));
        exit.onBackPressed();
        assertEquals(Page1_start_mycreation.class.getName(), nextScreen(exit));

        Activity second = Robolectric.buildActivity(Exit.class).setup().get();
        rateDialog = ShadowDialog.getLatestDialog();
        // YES closes the prompt and stores RATEME false.
        rateDialog.findViewById(R.id.YES_button).performClick();
        assertFalse(rateDialog.isShowing());
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("RATEME", true));
        second.findViewById(R.id.rateme).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.jalnotor.takingbattery.batterydoctor",
                shadowOf(second).getNextStartedActivity().getDataString());
        // After YES and the rate link, the screen is finishing.
        assertTrue(second.isFinishing());

        Activity third = Robolectric.buildActivity(Exit.class).setup().get();
        // With RATEME false no new dialog is made, so the latest dialog is still the second
        // screen's.
        assertSame(rateDialog, ShadowDialog.getLatestDialog());
        third.findViewById(R.id.exit).performClick();
        assertTrue(third.isFinishing());
    }

    @Test
    public void previewSwipesThroughThreeImagesAndWarnsAtBothEnds() {
        Activity preview = Robolectric.buildActivity(Preview.class).setup().get();
        View image = preview.findViewById(R.id.imageView1);

        // Swiping from 0 to 100 on the first image only warns. Two swipes from 100 to 0 then reach
        // the third image with no warning, a third warns, and one swipe back returns to the
        // second.
        swipe(preview, 0, 100);
        assertEquals("No More Images To Swipe", ShadowToast.getTextOfLatestToast());
        // Resetting lets the next check prove that no toast followed.
        ShadowToast.reset();
        swipe(preview, 100, 0);
        swipe(preview, 100, 0);
        assertEquals(R.drawable.previw_screen_3, shadowOf(image.getBackground()).getCreatedFromResId());
        assertNull(ShadowToast.getTextOfLatestToast());
        swipe(preview, 100, 0);
        assertEquals("No More Images To Swipe", ShadowToast.getTextOfLatestToast());
        swipe(preview, 0, 100);
        assertEquals(R.drawable.previw_screen_2, shadowOf(image.getBackground()).getCreatedFromResId());

        preview.onBackPressed();
        assertEquals(Exit.class.getName(), nextScreen(preview));
    }

    /**
     * Sends a down at fromX and an up at toX, both at y 0 and the same time, straight to the
     * activity's onTouchEvent.
     */
    private static void swipe(Activity activity, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, 0, 0));
        activity.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, 0, 0));
    }

    private static String nextScreen(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Waits for the wall-page fetches that the screen queued, then for their delivery. */
    private static ShadowWebView.LoadDataWithBaseURL loadedPage(Activity activity) throws Exception {
        // An empty task on the serial AsyncTask executor completes only after every fetch queued
        // before it; idling the main looper then runs their onPostExecute.
        FutureTask<Void> queued = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(queued);
        queued.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when nothing was loaded, as when no fetch was queued.
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadDataWithBaseURL();
    }
}
