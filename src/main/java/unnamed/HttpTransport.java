/*
 * Opens HTTPS connections for the request queue. A connection factory builds the connection and
 * applies the headers. A setup callback then configures it, and the result is wrapped in a
 * closeable Connection.
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * Opens the HTTPS connections of the request queue.
 */
public final class HttpTransport {
    public final ConnectionFactory connectionFactory;

    public HttpTransport() {
        // The cast makes the default factory reject any URL that does not open an HTTPS
        // connection, failing with ClassCastException. openConnection does not yet contact the
        // server.
        this((url, headers) -> {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            return connection;
        });
    }

    /**
     * The factory can be swapped in, for example to return prepared connections.
     */
    public HttpTransport(ConnectionFactory connectionFactory) {
        this.connectionFactory = connectionFactory;
    }

    /** Opens a connection that sends no body. */
    public Connection open(String url, Map<String, String> headers, ConnectionSetup setup) throws IOException {
        HttpsURLConnection urlConnection = connectionFactory.create(url, headers);
        // Setup runs after the headers are set and before anything is sent, so it can still change
        // the method or timeouts.
        setup.configure(urlConnection);
        // There is no body stream, because this path sends nothing.
        return new Connection(urlConnection, null);
    }

    public interface ConnectionFactory {
        HttpsURLConnection create(String url, Map<String, String> headers) throws IOException;
    }

    /** An open connection and, when it sends a body, the stream the body is written to. */
    public static class Connection implements Closeable {
        public final HttpsURLConnection urlConnection;
        public final OutputStream outputStream;

        public Connection(HttpsURLConnection urlConnection, OutputStream outputStream) {
            this.urlConnection = urlConnection;
            this.outputStream = outputStream;
        }

        @Override
        public void close() {
            // Closing disconnects the underlying connection.
            urlConnection.disconnect();
        }
    }
}
