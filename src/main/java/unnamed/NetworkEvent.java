package unnamed;

import android.net.Network;

/**
 * A change of the device's network: status 1 available, 2 losing, 3 lost, 4 unavailable or not
 * yet known; the network is null when there is none.
 */
public final class NetworkEvent {
    public final int status;
    private final Network network;

    public NetworkEvent(int status, Network network) {
        this.status = status;
        this.network = network;
    }

    public Network getNetwork() {
        return network;
    }
}
