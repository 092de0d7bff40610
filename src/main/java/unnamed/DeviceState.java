/*
 * Gates ad loading on connectivity: true only with an active, connected network, and a missing
 * connectivity service counts as offline.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Device conditions for ads.
 */
public final class DeviceState {
    private DeviceState() {
    }

    /**
     * Ads need a connected network.
     */
    public static boolean canLoadAds(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        return info != null && info.isConnected();
    }
}
