/*
 * Gathers the StartApp SDK calls the screens make: initialising the SDK, wrapping a banner in a
 * layout, loading or showing a full-screen ad, and opening store pages through ACTION_VIEW
 * intents. No state is kept; every method takes the activity and acts on it at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import com.jalnotor.takingbattery.batterydoctor.R;
import com.startapp.android.publish.Banner;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;

/**
 * The app's helper over the StartApp ad SDK, and its links to the app store.
 */
public class AdHelper {

    public void prepare(Activity activity) {
        StartAppSDK.init(activity, "YOUR_STARTAPP_APP_ID", true);
    }

    /**
     * A layout holding one banner, ready to be added to a container of the screen.
     */
    public LinearLayout createBanner(Activity activity) {
        LinearLayout bannerLayout = new LinearLayout(activity);
        bannerLayout.addView(new Banner(activity));
        return bannerLayout;
    }

    public void loadAds(Activity activity) {
        new StartAppAd(activity).loadAd();
    }

    public void createInterstitial(Activity activity) {
        showAd(activity);
    }

    public static void showAd(Activity activity) {
        new StartAppAd(activity).showAd();
    }

    /**
     * The link uses the running package name, so for com.jalnotor.takingbattery.batterydoctor it
     * ends in details?id=com.jalnotor.takingbattery.batterydoctor.
     */
    public static void rateApp(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
    }

    /**
     * The developer id is read from the developer_id string resource.
     */
    public static void moreApps(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/developer?id=" + activity.getString(R.string.developer_id))));
    }
}
