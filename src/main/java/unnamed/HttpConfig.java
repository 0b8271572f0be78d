package unnamed;

/**
 * Connection settings of the SDK's HTTP clients (RequestQueue, FtrMobileAuthenticator).
 */
public final class HttpConfig {
    public int connectTimeoutMillis = 15000;
    public int readTimeoutMillis = 15000;
    /** The attestation service's base address, for FtrMobileAuthenticator. */
    public String attestationUrl;
}
