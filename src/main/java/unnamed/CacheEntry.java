package unnamed;

/** A cached event's data with its absolute expiry time in milliseconds. */
public final class CacheEntry {
    public final long expiresAt;
    public final String data;

    public CacheEntry(long expiresAt, String data) {
        this.expiresAt = expiresAt;
        this.data = data;
    }
}
