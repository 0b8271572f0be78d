package unnamed;

/** Told once of a request's final response: success, failure after the last retry, or a queue error. */
public interface ResponseCallback {
    void onResult(NetworkResponse response, NetworkRequest request);
}
