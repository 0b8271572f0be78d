/*
 * Holds what one queued send needs: the target URL, the HTTP method, the headers and the callback
 * that receives the final response.
 */
package unnamed;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** A request for the queue; attempts counts the failed sends so far. */
public class NetworkRequest {
    public enum Method { GET, POST }

    public final String url;
    public final Method method;
    public final HashMap<String, String> headers;
    public final ResponseCallback callback;
    /**
     * AtomicInteger, so the count can be raised and read from different threads without a lock.
     */
    public final AtomicInteger attempts = new AtomicInteger(0);

    public NetworkRequest(String url, Method method, HashMap<String, String> headers, ResponseCallback callback) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.callback = callback;
    }
}
