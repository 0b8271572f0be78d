/*
 * Applies a request's HTTP method and the queue's timeouts to an HttpsURLConnection. configure
 * must run before the connection connects, since setters such as setDoOutput reject changes
 * afterwards.
 */
package unnamed;

import java.net.ProtocolException;

import javax.net.ssl.HttpsURLConnection;

/** Sets a connection's method and timeouts from its request and the queue's config. */
public final class ConnectionSetup {
    private final RequestQueue queue;
    private final NetworkRequest request;

    public ConnectionSetup(RequestQueue queue, NetworkRequest request) {
        this.queue = queue;
        this.request = request;
    }

    public void configure(HttpsURLConnection connection) throws ProtocolException {
        connection.setRequestMethod(request.method.name());
        connection.setConnectTimeout(queue.config.connectTimeoutMillis);
        connection.setReadTimeout(queue.config.readTimeoutMillis);
        connection.setUseCaches(false);
        // Output is enabled only for POST, the method that sends a body.
        connection.setDoOutput(request.method == NetworkRequest.Method.POST);
    }
}
