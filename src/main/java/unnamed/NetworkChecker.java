package unnamed;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkChecker extends gE {
    public NetworkChecker(tE service) {
        super(service);
    }

    @Override
    public final void k() {
    }

    /**
     * Returns false when the service is missing, when the query throws SecurityException, or when
     * no network is both active and connected.
     */
    public final boolean isConnected() {
        i();
        ConnectivityManager connectivityManager = (ConnectivityManager) ((LA) this).l.getSystemService("connectivity");
        NetworkInfo networkInfo = null;
        if (connectivityManager != null) {
            try {
                networkInfo = connectivityManager.getActiveNetworkInfo();
            } catch (SecurityException e) {
            }
        }
        return networkInfo != null && networkInfo.isConnected();
    }
}
