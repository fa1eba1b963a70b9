/*
 * Reports whether the device has a connected network. One shared instance holds the application
 * context and asks ConnectivityManager afresh on every isOnline call.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device is online. One instance is shared by the whole application.
 */
public class NetworkChecker {

    private static NetworkChecker instance;
    private final Context context;

    private NetworkChecker(Context context) {
        this.context = context;
    }

    /**
     * Synchronized so callers racing on first use get one instance. A different application
     * context replaces the stored instance rather than reusing the old one.
     */
    public static synchronized NetworkChecker getInstance(Context context) {
        Context appContext = context.getApplicationContext();
        if (instance == null || instance.context != appContext) {
            instance = new NetworkChecker(appContext);
        }
        return instance;
    }

    /**
     * True when the system reports an active network that is connected.
     */
    public boolean isOnline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
