package unnamed;

import java.io.OutputStream;

import javax.net.ssl.HttpsURLConnection;

/** A connection whose request body is streamed to the given stream. */
public final class StreamConnection extends HttpTransport.Connection {
    public StreamConnection(HttpsURLConnection urlConnection, OutputStream outputStream) {
        super(urlConnection, outputStream);
    }
}
