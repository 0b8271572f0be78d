/*
 * Holds one HTTP exchange's outcome, built either from a finished HTTPS connection (status plus
 * the whole body) or from an error text when no response was had.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;

/** The status and body of a response, or the error that kept the request from one. */
public final class NetworkResponse {
    public final int code;
    public final String body;
    public final String error;

    public NetworkResponse(HttpTransport.Connection connection) throws IOException {
        HttpsURLConnection urlConnection = connection.urlConnection;
        this.code = urlConnection.getResponseCode();
        // Codes of 400 and up keep their body on the error stream, where getInputStream would
        // throw; a null stream gives an empty body.
        InputStream stream = code < 400 ? urlConnection.getInputStream() : urlConnection.getErrorStream();
        this.body = stream == null ? "" : new String(stream.readAllBytes(), StandardCharsets.UTF_8);
        this.error = null;
    }

    public NetworkResponse(String error) {
        // -1 means no HTTP status, so isSuccessful is false.
        this.code = -1;
        this.body = null;
        this.error = error;
    }

    public boolean isSuccessful() {
        return code >= 200 && code < 300;
    }

    @Override
    public String toString() {
        // For example, a 404 with body "nf" gives "HTTP 404 nf".
        return error != null ? error : "HTTP " + code + " " + body;
    }
}
