package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.ProxyInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parts of NetworkEventCollector's JSON: addresses, link properties, network details,
 * transports and capabilities, DHCP info, scan results and configured Wi-Fi networks.
 */
final class NetworkJsonHelper
{
    private NetworkJsonHelper () {}

    static String formatAddress (final InetAddress address)
    {
        return address.getHostAddress();
    }

    /** "addrs" (address/prefix), "dns" and "domains" of the link. */
    static void putLinkProperties (final JSONObject out, final LinkProperties props) throws JSONException
    {
        final JSONArray addrs = new JSONArray();
        for (final LinkAddress adr : props.getLinkAddresses()) {
            addrs.put(formatAddress(adr.getAddress()) + "/" + adr.getPrefixLength());
        }
        out.put("addrs", addrs);

        final JSONArray dns = new JSONArray();
        for (final InetAddress server : props.getDnsServers()) {
            dns.put(formatAddress(server));
        }
        out.put("dns", dns);

        if (!TextUtils.isEmpty(props.getDomains())) {
            out.put("domains", props.getDomains());
        }
    }

    /**
     * The network's type, subtype and state unless the settings turn "info" off; its private DNS
     * when they ask for "privateDns" (API 28).
     */
    static void putNetworkDetails (final JSONObject out, final ConnectivityManager cm, final Network net, final LinkProperties props, final JSONObject settings) throws JSONException
    {
        if (settings.optBoolean("info", true)) {
            final NetworkInfo info = cm.getNetworkInfo(net);
            if (info != null) {
                out.put("type", info.getTypeName());
                if (!TextUtils.isEmpty(info.getSubtypeName())) {
                    out.put("subtype", info.getSubtypeName());
                }
                out.put("state", info.getState().name());
            }
        }
        if (settings.optBoolean("privateDns") && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            out.put("privateDns", props.isPrivateDnsActive());
            if (props.getPrivateDnsServerName() != null) {
                out.put("privateDnsServer", props.getPrivateDnsServerName());
            }
        }
    }

    /** "mtu" (API 29, when known) and the link's HTTP proxy as host:port. */
    static void putLinkExtras (final JSONObject out, final LinkProperties props) throws JSONException
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && props.getMtu() > 0) {
            out.put("mtu", props.getMtu());
        }
        final ProxyInfo proxy = props.getHttpProxy();
        if (proxy != null && proxy.getHost() != null) {
            out.put("proxy", proxy.getHost() + ":" + proxy.getPort());
        }
    }

    /** "trans": the configured transport names (e.g. WIFI for TRANSPORT_WIFI) the network has. */
    static void putTransports (final JSONObject out, final NetworkCapabilities caps, final JSONArray names) throws JSONException
    {
        out.put("trans", matching(caps, names, "TRANSPORT_", true));
    }

    /** "caps": the configured capability names (e.g. INTERNET for NET_CAPABILITY_INTERNET) the network has. */
    static void putCapabilities (final JSONObject out, final NetworkCapabilities caps, final JSONArray names) throws JSONException
    {
        out.put("caps", matching(caps, names, "NET_CAPABILITY_", false));
    }

    // A name without such a constant is left out.
    private static JSONArray matching (final NetworkCapabilities caps, final JSONArray names, final String prefix, final boolean transports)
    {
        final JSONArray found = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            final String name = names.optString(i);
            try {
                final int value = NetworkCapabilities.class.getField(prefix + name).getInt(null);
                if (transports ? caps.hasTransport(value) : caps.hasCapability(value)) {
                    found.put(name);
                }
            } catch (ReflectiveOperationException ignore) {
            }
        }
        return found;
    }

    /** "dhcp": addresses of the Wi-Fi DHCP lease and its duration in seconds. */
    static void putDhcpInfo (final WifiManager wifiMgr, final JSONObject wifi) throws JSONException
    {
        final DhcpInfo info = wifiMgr.getDhcpInfo();
        if (info == null) {
            return;
        }
        final JSONObject dhcp = new JSONObject();
        dhcp.put("ipAddr", ArrayUtils.intToIpAddress(info.ipAddress));
        dhcp.put("gateway", ArrayUtils.intToIpAddress(info.gateway));
        dhcp.put("netmask", ArrayUtils.intToIpAddress(info.netmask));
        dhcp.put("dns1", ArrayUtils.intToIpAddress(info.dns1));
        dhcp.put("dns2", ArrayUtils.intToIpAddress(info.dns2));
        dhcp.put("server", ArrayUtils.intToIpAddress(info.serverAddress));
        dhcp.put("leaseDur", info.leaseDuration);
        wifi.put("dhcp", dhcp);
    }

    /** "scanResults" (SSID, BSSID, level, frequency); needs fine location, else nothing is written. */
    static void putScanResults (final JSONObject wifi, final WifiManager wifiMgr, final Context ctx) throws JSONException
    {
        if (ctx.checkPermission(Manifest.permission.ACCESS_FINE_LOCATION, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        final JSONArray results = new JSONArray();
        for (final ScanResult result : wifiMgr.getScanResults()) {
            results.put(new JSONObject().put("ssid", result.SSID).put("bssid", result.BSSID).put("level", result.level).put("freq", result.frequency));
        }
        wifi.put("scanResults", results);
    }

    /** The configured networks: "ssid" unless turned off, "hidden" when asked for; empty entries are left out. */
    static JSONArray configuredNetworksToJson (final List<WifiConfiguration> networks, final JSONObject settings) throws JSONException
    {
        final JSONArray result = new JSONArray();
        for (final WifiConfiguration conf : networks) {
            final JSONObject entry = new JSONObject();
            if (settings.optBoolean("ssid", true) && conf.SSID != null) {
                entry.put("ssid", conf.SSID);
            }
            if (settings.optBoolean("hidden")) {
                entry.put("hidden", conf.hiddenSSID);
            }
            if (entry.length() > 0) {
                result.put(entry);
            }
        }
        return result;
    }
}
