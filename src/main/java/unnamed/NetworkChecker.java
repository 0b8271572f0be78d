/*
 * Answers whether the device currently has a connected active network, asking the system
 * ConnectivityManager on each call. initialize does nothing, but ensureInitialized still runs
 * before every check.
 */
package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker extends LazyComponent {
    public NetworkChecker(ServiceContext service) {
        super(service);
    }

    @Override
    public final void initialize() {
    }

    public final boolean isConnected() {
        ensureInitialized();
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService("connectivity");
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            // A SecurityException, such as a missing network-state permission, leaves networkInfo
            // null, so the answer is false.
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (SecurityException e) {
            }
        }
        // A missing manager or no active network also reports false.
        return networkInfo != null && networkInfo.isConnected();
    }
}
