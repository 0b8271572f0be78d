/*
 * Gathers a snapshot of device networking into the event's payload JSON: interface addresses,
 * per-network link properties and capabilities, Wi-Fi connection details, proxy settings, traffic
 * counters and a current-network-type label. collect runs the gathering on the IO dispatcher
 * through a coroutine lambda, which writes each section only when the event's field settings name
 * it. Failures inside each section's guarded block are swallowed, leaving partial results. getData
 * strips the larger and more volatile parts from buildData's output, and cacheEvent passes the
 * event to EventCache.
 */
package unnamed;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NetworkEventCollector extends ForterEvent implements Event
{
    public NetworkEventCollector ()
    {
        // The type fixed here is what EventCache.cacheKey switches on when building the cache key.
        super(EventType.NETWORK_V2);
    }

    @Override public boolean cacheEvent ()
    {
        // Returns false without caching when no configuration is loaded yet; otherwise stores
        // getData's JSON text with its expiry.
        return EventCache.storeEvent(this);
    }

    @Override public boolean isCacheable ()
    {
        return Event.DefaultImpls.isCacheable(this);
    }


    @Override public JSONObject getData ()
    {
        // Removing keys changes the object buildData returned; each removal does nothing when the
        // key is absent.
        final JSONObject root = this.buildData();

        final JSONObject wifi = root.optJSONObject("wifi");
        if (wifi != null) {

            // Scan results and configured networks are dropped from the Wi-Fi section, and so is
            // the DHCP lease duration below, while the rest of the section is kept.
            wifi.remove("scanResults");

            wifi.remove("confNets");

            final JSONObject dhcp = wifi.optJSONObject("dhcp");
            if (dhcp != null) {
                dhcp.remove("leaseDur");
            }
        }

        // Traffic counters are removed at top level whether or not a Wi-Fi section existed.
        root.remove("trafficStats");

        return root;
    }

    /**
     * Waits until the gathering finishes on the IO dispatcher and then returns Unit; the JSON
     * built by the lambda is not returned, only left in the payload.
     */
    @Override public Object collect (final Context ctx, final Continuation<? super Unit> continuation)
    {
        @DebugMetadata(c = "com.forter.mobile.fortersdk.events.models.EventNetwork2$collect$2", f = "EventNetwork2.kt", l = {}, m = "invokeSuspend")
        final class CollectTask extends SuspendLambda implements Function2<Object, Object, Object>
        {
            public CollectTask (final Continuation<?> completion)
            {
                // Arity 2 matches Function2; the completion is the continuation resumed when the
                // lambda finishes.
                super(2, (Continuation) completion);
            }

            @Override public Continuation<Unit> create (final Object value, final Continuation<?> completion)
            {
                // Builds a fresh instance bound to the given completion; the value argument is not
                // used.
                return (Continuation<Unit>) (Continuation) new CollectTask(completion);
            }

            @Override public Object invoke (final Object scope, final Object completion)
            {
                // The scope argument is ignored, and the body runs at once in a new instance.
                return new CollectTask((Continuation<?>) completion).invokeSuspend(Unit.INSTANCE);
            }

            @Override public Object invokeSuspend (final Object $result)
            {
                try {
                    final CoroutineSingletons $COROUTINE_SUSPENDED = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // Rethrows if this lambda was resumed with a failure; the body has no
                    // suspending calls, so it runs from top to bottom in one call.
                    ResultKt.throwOnFailure($result);

                    final ForterEvent source = NetworkEventCollector.this;
                    // Sections are written straight into the event's payload object. Each put
                    // replaces any earlier value under that key, and a skipped section leaves the
                    // earlier value in place.
                    final JSONObject data = source.payload;
                    final EventFields fields = source.fields;

                    // Interfaces, networks and Wi-Fi need a JSONObject setting, and networks and
                    // Wi-Fi read sub-options from theirs; proxy and traffic statistics only need
                    // the field to exist. A null lookup skips its section.
                    final JSONObject jsonInterfaces = JsonSettings.getValue((EventField[]) fields.getValue(), "interfaces", JSONObject.class);
                    final JSONObject netSettings = JsonSettings.getValue((EventField[]) fields.getValue(), "networks", JSONObject.class);
                    final JSONObject wifiSettings = JsonSettings.getValue((EventField[]) fields.getValue(), "wifi", JSONObject.class);
                    final EventField proxySetting = JsonSettings.getField((EventField[]) fields.getValue(), "proxy");
                    final EventField trafficStatsSetting = JsonSettings.getField((EventField[]) fields.getValue(), "trafficStats");

                    if (jsonInterfaces != null) {
                        final JSONObject interfaces = new JSONObject();

                        try {
                            final Enumeration<NetworkInterface> enumInterfaces = NetworkInterface.getNetworkInterfaces();
                            if (enumInterfaces.hasMoreElements()) {

                                while (enumInterfaces.hasMoreElements()) {

                                    // A JSONException loses only the current interface; any other
                                    // exception ends the loop at the outer catch, keeping the
                                    // interfaces already gathered.
                                    try {
                                        final NetworkInterface iFace = enumInterfaces.nextElement();
                                        final List<InterfaceAddress> adrs = iFace.getInterfaceAddresses();
                                        if (ArrayUtils.isEmpty(adrs)) {
                                            continue;
                                        }

                                        // Interfaces are keyed by display name, so a second
                                        // interface with the same name replaces the first.
                                        String iFaceName = iFace.getDisplayName();
                                        if (TextUtils.isEmpty(iFaceName)) {
                                            continue;
                                        }

                                        final JSONObject iFaceInfo = new JSONObject();
                                        final JSONArray addrs = new JSONArray();

                                        for (final InterfaceAddress adr : adrs) {
                                            final InetAddress address = adr.getAddress();
                                            if (address == null || address.isLoopbackAddress()) {
                                                continue;
                                            }

                                            addrs.put(NetworkJsonHelper.formatAddress(address));
                                        }

                                        if (addrs.length() > 0) {
                                            iFaceInfo.put("addrs", addrs);
                                            interfaces.put(iFaceName, iFaceInfo);
                                        }

                                    } catch (JSONException ignore) {
                                    }
                                }
                            }

                        } catch (Throwable ignore) {
                        }

                        // Written even when enumeration failed, as an empty or partial object.
                        data.put("interfaces", interfaces);
                    }

                    if (netSettings != null) {
                        final JSONArray networks = new JSONArray();

                        // The do-while(false) lets each early break fall through to the write
                        // below. networks is therefore always stored, and it is empty when the
                        // permission, the manager or the networks are missing.
                        do {
                            // Checks the permission for this process's pid and uid; without
                            // ACCESS_NETWORK_STATE no ConnectivityManager call is made.
                            final int permission = ctx.checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, android.os.Process.myPid(), android.os.Process.myUid());
                            if (permission != PackageManager.PERMISSION_GRANTED) {
                                break;
                            }

                            try {
                                final ConnectivityManager cm = SystemUtils.getSystemService(ctx.getApplicationContext(), Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
                                if (cm == null) {
                                    break;
                                }

                                final Network[] nets = cm.getAllNetworks();
                                if (ArrayUtils.isEmpty(nets)) {
                                    break;
                                }

                                for (final Network net : nets) {
                                    // A JSONException drops only this network; other exceptions
                                    // end the loop through the outer catch, keeping the networks
                                    // already added.
                                    try {
                                        final JSONObject net_data = new JSONObject();

                                        final LinkProperties link_props = cm.getLinkProperties(net);
                                        if (link_props != null) {
                                            final String iface = link_props.getInterfaceName();
                                            // String.valueOf stores a missing interface name as
                                            // the text null rather than omitting the key.
                                            net_data.put("iface", String.valueOf(iface));

                                            NetworkJsonHelper.putLinkProperties(net_data, link_props);

                                            // getDhcpServerAddress exists from API 30, and the
                                            // dhcpServer setting must also be true, since
                                            // optBoolean defaults to false.
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                                if (netSettings.optBoolean("dhcpServer")) {
                                                    final Inet4Address dhcpServer = link_props.getDhcpServerAddress();
                                                    if (dhcpServer != null) {
                                                        net_data.put("dhcp", NetworkJsonHelper.formatAddress(dhcpServer));
                                                    }
                                                }
                                            }

                                            NetworkJsonHelper.putNetworkDetails(net_data, cm, net, link_props, netSettings);

                                            NetworkJsonHelper.putLinkExtras(net_data, link_props);
                                        }

                                        final NetworkCapabilities net_caps = cm.getNetworkCapabilities(net);
                                        if (net_caps != null) {
                                            // Transports and capabilities are recorded only when
                                            // the settings supply the trans and caps arrays, which
                                            // are passed to the helper.
                                            final JSONArray trans = netSettings.optJSONArray("trans");
                                            if (trans != null) {
                                                NetworkJsonHelper.putTransports(net_data, net_caps, trans);
                                            }

                                            final JSONArray caps = netSettings.optJSONArray("caps");
                                            if (caps != null) {
                                                NetworkJsonHelper.putCapabilities(net_data, net_caps, caps);
                                            }
                                        }

                                        // The active network is fetched again for each network.
                                        // Only a match adds active, so inactive networks carry no
                                        // active key.
                                        if (net != null) {
                                            final Network adr_net = cm.getActiveNetwork();
                                            if (net.equals(adr_net)) {
                                                net_data.put("active", true);
                                            }
                                        }

                                        // A network with no link properties and no capabilities
                                        // that is not active yields an empty object and is
                                        // skipped.
                                        if (net_data.length() > 0) {
                                            networks.put(net_data);
                                        }

                                    } catch (JSONException ignore) {
                                    }
                                }

                            } catch (Throwable ignore) {
                            }

                        } while (false);

                        data.put("networks", networks);
                    }

                    if (wifiSettings != null) {
                        final JSONObject wifi = new JSONObject();

                        try {
                            final WifiManager wifiMgr = SystemUtils.getSystemService(ctx.getApplicationContext(), Context.WIFI_SERVICE, WifiManager.class);
                            // A null manager leaves the Wi-Fi object empty; any exception from
                            // here on stops the section but keeps the keys already put.
                            if (wifiMgr != null) {

                                final WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

                                String ssid = wifiInfo.getSSID();
                                // Android reports <unknown ssid> when the name is unavailable. A
                                // quoted name such as HomeNet loses its surrounding quotes, and an
                                // unquoted one is stored as returned.
                                if (!"<unknown ssid>".equals(ssid) && !TextUtils.isEmpty(ssid)) {
                                    if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
                                        ssid = ssid.substring(1, ssid.length() - 1);
                                    }
                                    wifi.put("ssid", ssid);
                                }

                                final int ip = wifiInfo.getIpAddress();
                                // Zero means no address. The last octet is the high byte, so an
                                // address can be negative.
                                if (ip != 0) {
                                    wifi.put("ipAddr", ArrayUtils.intToIpAddress(ip));
                                }

                                // DHCP info is collected unless dhcpInfo is explicitly false, but
                                // scan results need scanResults to be true, because the two
                                // defaults differ.
                                if (wifiSettings.optBoolean("dhcpInfo", true)) {
                                    NetworkJsonHelper.putDhcpInfo(wifiMgr, wifi);
                                }

                                if (wifiSettings.optBoolean("scanResults")) {
                                    NetworkJsonHelper.putScanResults(wifi, wifiMgr, ctx);
                                }

                                final JSONObject confNetSettings = wifiSettings.optJSONObject("confNets");
                                if (confNetSettings != null) {

                                    // The while(true) runs once and serves as a breakable block; a
                                    // null or empty list leaves confNets out.
                                    while (true) {
                                        final List<WifiConfiguration> confNetList = wifiMgr.getConfiguredNetworks();
                                        if (ArrayUtils.isEmpty(confNetList)) {
                                            break;
                                        }

                                        final JSONArray confNetResult = NetworkJsonHelper.configuredNetworksToJson(confNetList, confNetSettings);
                                        // An empty conversion result is not stored.
                                        if (confNetResult.length() > 0) {
                                            wifi.put("confNets", confNetResult);
                                        }

                                        break;
                                    }
                                }
                            }


                        } catch (Throwable ignore) {
                        }

                        // Once wifiSettings exists, the Wi-Fi object is always stored, even when
                        // empty.
                        data.put("wifi", wifi);
                    }

                    if (proxySetting != null) {
                        final JSONObject proxy = new JSONObject();

                        // This lookup sits outside any section-level try. An exception from it
                        // propagates out of invokeSuspend, so the later sections and the status
                        // are not written.
                        final ConnectivityManager conMgr = SystemUtils.getSystemService(ctx.getApplicationContext(), Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
                        if (conMgr != null) {
                            boolean proxyFound = false;

                            // hidden API, reached through reflection
                            try {
                                final Object proxyProps = ConnectivityManager.class.getMethod("getProxy").invoke(conMgr);
                                if (proxyProps != null) {
                                    final Class<?> props = Class.forName("android.net.ProxyProperties");

                                    // Only a non-empty string host is stored, while the port is
                                    // stored as the reflected object whatever its value.
                                    final Object host = props.getMethod("getHost").invoke(proxyProps);
                                    if (host instanceof String && ((String) host).length() > 0) {
                                        proxy.put("host", host);
                                    }

                                    final Object port = props.getMethod("getPort").invoke(proxyProps);
                                    proxy.put("port", port);

                                    final Object exprList = props.getMethod("getExclusionList").invoke(proxyProps);
                                    if (exprList instanceof String && ((String) exprList).length() > 0) {
                                        proxy.put("exclusionList", exprList);
                                    }

                                    // Set only after every reflective call succeeds; a failure
                                    // midway keeps the keys already put and lets the fallback
                                    // overwrite them.
                                    proxyFound = true;
                                }

                            } catch (Throwable ignore) {
                            }

                            // fall back to the system proxy properties
                            if (!proxyFound) {
                                try {
                                    // Here the port is a string from system properties, unlike the
                                    // reflected port above; null or empty values are omitted.
                                    final String host = System.getProperty("http.proxyHost");
                                    final String port = System.getProperty("http.proxyPort");
                                    final String exprList = System.getProperty("http.nonProxyHosts");

                                    if (!TextUtils.isEmpty(host)) {
                                        proxy.put("host", host);
                                    }
                                    if (!TextUtils.isEmpty(port)) {
                                        proxy.put("port", port);
                                    }
                                    if (!TextUtils.isEmpty(exprList)) {
                                        proxy.put("exclusionList", exprList);
                                    }

                                } catch (Throwable ignore) {
                                }
                            }
                        }

                        // Stored even when empty, including when no ConnectivityManager is
                        // available.
                        data.put("proxy", proxy);
                    }

                    if (trafficStatsSetting != null) {
                        final JSONObject trafficStats = new JSONObject();

                        try {
                            // Counters are stored as returned, including TrafficStats.UNSUPPORTED
                            // for a counter the device lacks; a failure keeps the counters already
                            // put.
                            trafficStats.put("mobileTx", TrafficStats.getMobileTxBytes());
                            trafficStats.put("mobileRx", TrafficStats.getMobileRxBytes());
                            trafficStats.put("totalTx", TrafficStats.getTotalTxBytes());
                            trafficStats.put("totalRx", TrafficStats.getTotalRxBytes());

                        } catch (Throwable ignore) {
                        }

                        data.put("trafficStats", trafficStats);
                    }

                    // FAILURE remains only when no ConnectivityManager is obtained or an exception
                    // occurs; obtaining one moves the default to Offline.
                    String status = "FAILURE";

                    try {
                        // Uses the given context directly, unlike the sections above, which use
                        // the application context.
                        final ConnectivityManager conMgr = SystemUtils.getSystemService(ctx, Context.CONNECTIVITY_SERVICE, ConnectivityManager.class);
                        if (conMgr != null) {
                            status = "Offline";

                            final int curApi = Build.VERSION.SDK_INT;
                            final Network activeNetwork = conMgr.getActiveNetwork();
                            // Capabilities are null when there is no active network, which sends
                            // the decision to the legacy path below.
                            final NetworkCapabilities capabilities = activeNetwork == null ? null : conMgr.getNetworkCapabilities(activeNetwork);

                            // without a known transport, the legacy network info decides
                            boolean resolved = false;

                            if (capabilities != null) {
                                if (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {

                                    // Transports are joined in this check order, so capabilities
                                    // reporting cellular and VPN give Mobile_VPN.
                                    final ArrayList<String> transportList = new ArrayList<>();

                                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                        transportList.add("Mobile");
                                    }
                                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                                        transportList.add("WiFi");
                                    }
                                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH)) {
                                        transportList.add("Bluetooth");
                                    }
                                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                                        transportList.add("Ethernet");
                                    }
                                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                        transportList.add("VPN");
                                    }
                                    // Wi-Fi Aware is checked only from API 26 and LoWPAN only from
                                    // API 27.
                                    if (curApi >= Build.VERSION_CODES.O) {
                                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI_AWARE)) {
                                            transportList.add("WiFiAware");
                                        }
                                    }
                                    if (curApi >= Build.VERSION_CODES.O_MR1) {
                                        if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_LOWPAN)) {
                                            transportList.add("LoWPAN");
                                        }
                                    }

                                    // An internet-capable network with none of the listed
                                    // transports stays unresolved and falls through to the legacy
                                    // info.
                                    if (transportList.size() > 0) {
                                        status = TextUtils.join("_", transportList);
                                        resolved = true;
                                    }

                                } else {
                                    // Without the internet capability the decision ends at Offline
                                    // and the legacy check is skipped.
                                    resolved = true;
                                }
                            }

                            if (!resolved) {
                                final NetworkInfo info = conMgr.getActiveNetworkInfo();
                                // A connected network of any other legacy type, or no connection
                                // at all, leaves Offline.
                                if (info != null && info.isConnected()) {
                                    if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                                        status = "Mobile";

                                    } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                                        status = "WiFi";

                                    } else if (info.getType() == ConnectivityManager.TYPE_BLUETOOTH) {
                                        status = "Bluetooth";

                                    } else if (info.getType() == ConnectivityManager.TYPE_ETHERNET) {
                                        status = "Ethernet";

                                    } else if (info.getType() == ConnectivityManager.TYPE_VPN) {
                                        status = "VPN";
                                    }
                                }
                            }
                        }

                    } catch (Exception ignore) {
                        // Any exception resets the label to FAILURE, even after Offline or a
                        // transport name was set.
                        status = "FAILURE";
                    }

                    // EventCache.cacheKey reads this same key, currentNetworkType, from
                    // buildData's output.
                    data.put("currentNetworkType", status);

                    // The returned object is the payload itself, and collect discards it.
                    return data;

                } catch (Throwable thrown) {
                    // Every throwable, checked or not, leaves unchanged through sneakyThrow.
                    throw sneakyThrow(thrown);
                }
            }

            // rethrows checked exceptions without declaring them
            @SuppressWarnings("unchecked")
            private <T extends Throwable> RuntimeException sneakyThrow (final Throwable thrown) throws T
            {
                // The cast to T is erased, so no ClassCastException occurs and the original
                // throwable is thrown; the method never returns.
                throw (T) thrown;
            }
        }

        // withContext moves the work onto the IO dispatcher. A suspension marker is passed up so
        // the caller suspends; otherwise the lambda's JSON result is replaced by Unit.
        final Object result = BuildersKt.withContext(Dispatchers.getIO(), new CollectTask(null), continuation);
        if (result == CoroutineSingletons.COROUTINE_SUSPENDED) {
            return result;
        }
        return Unit.INSTANCE;
    }
}
