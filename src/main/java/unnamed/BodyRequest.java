package unnamed;

import java.util.HashMap;

/** A POST request; the body's string form is sent. */
public final class BodyRequest extends NetworkRequest {
    public final Object body;

    public BodyRequest(String url, HashMap<String, String> headers, Object body, ResponseCallback callback) {
        super(url, Method.POST, headers, callback);
        this.body = body;
    }
}
