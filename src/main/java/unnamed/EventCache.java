/*
 * Keeps the latest serialized data of each event in a static map, under a key derived from the
 * event's type. Each entry gets an expiry taken from the loaded configuration, and storing does
 * nothing until a configuration exists.
 */
package unnamed;

import java.util.HashMap;

import org.json.JSONObject;

public final class EventCache
{
    public static final HashMap<String, CacheEntry> cache = new HashMap<String, CacheEntry>();

    public static boolean storeEvent (final Event event) 
    {
        final String key = cacheKey(event);
        final long time = System.currentTimeMillis();
        final AppState state = AppState.INSTANCE;
        final AppConfig appConfig;
        synchronized (state) {
            appConfig = state.config;
        }
        if (appConfig == null) {
            return false;
        }
        // Expiry is absolute, in epoch milliseconds: a setting of 30 stored at now = 1,000 ms
        // gives 31,000.
        final Long expire = appConfig.settings.getLong(ConfigKey.EVENT_CACHE_FOR_SECONDS) * 1000L + time;
        final String data = event.getData().toString();
        cache.put(key, new CacheEntry(expire, data));
        return true;
    }

    public static String cacheKey (final Event event)
    {
        final EventType eventType = event.type();
        final int ordinal = eventType.ordinal();
        // for these two event types the key also carries the current network type
        if (ordinal != 4 && ordinal != 6) {
            return eventType.label;
        }
        final JSONObject eventData = event.buildData();
        final String netType = eventData.optString("currentNetworkType", "");
        // This uses the enum's toString, not its label, so these keys have a different form; a
        // missing network type adds nothing.
        return eventType + netType;
    }
}
