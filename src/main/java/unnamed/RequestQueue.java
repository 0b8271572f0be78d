/*
 * Sends NetworkRequests on a scheduled thread pool and passes each outcome to the request's
 * callback, retrying failed responses. enqueue counts the request in pendingCount and submits a
 * DispatchTask. dispatch opens the connection, writes any body, builds a NetworkResponse and
 * closes the connection in a finally block. A thrown error goes to onQueueError and a response
 * goes to onResponse, which reschedules failures one second later until the configured retry limit
 * and otherwise calls the callback. Both end paths lower pendingCount once, so it counts requests
 * still in flight, retries included.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

public final class RequestQueue {
    public final HttpConfig config;
    public final ScheduledExecutorService scheduler;
    public final HttpTransport transport;
    /**
     * Raised once per enqueue and lowered once when a request ends through onQueueError or
     * onResponse; retries leave it unchanged.
     */
    public final AtomicInteger pendingCount = new AtomicInteger(0);

    public RequestQueue(HttpConfig config, HttpTransport httpTransport) {
        this.transport = httpTransport;
        this.config = config;
        // Pool size comes from the remote config (default 2); a non-positive value falls back to one thread.
        AppState store = AppState.INSTANCE;
        AppConfig remoteConfig;
        synchronized (store) {
            remoteConfig = store.config;
        }
        int poolSize = 2;
        int configuredSize;
        if (remoteConfig != null) {
            configuredSize = remoteConfig.settings.getInt(ConfigKey.NETWORK_EXECUTOR_THREAD_POOL_SIZE);
        } else {
            configuredSize = 2;
        }
        // Examples: with no config the pool gets 2 threads, a configured 4 gives 4, and 0 or -1
        // gives 1. The config is read again under a second lock, and if it became null in between,
        // the default of 2 stays.
        if (configuredSize > 0) {
            AppConfig latestConfig;
            synchronized (store) {
                latestConfig = store.config;
            }
            if (latestConfig != null) {
                poolSize = latestConfig.settings.getInt(ConfigKey.NETWORK_EXECUTOR_THREAD_POOL_SIZE);
            }
        } else {
            poolSize = 1;
        }
        // One fixed-size pool runs both first attempts and delayed retries.
        this.scheduler = Executors.newScheduledThreadPool(poolSize);
    }

    public static void dispatch(RequestQueue requestQueue, NetworkRequest request) {
        // Dereferences the queue, so a null queue fails here before anything is opened.
        requestQueue.getClass();
        // A null request is ignored and no callback runs.
        if (request != null) {
            HttpTransport.Connection connection = null;
            NetworkResponse response = null;
            try {
                try {
                    HashMap headers = request.headers;
                    String url = request.url;
                    ConnectionSetup setup = new ConnectionSetup(requestQueue, request);
                    // Ordinal 1 takes the branch that opens the output stream here; every other
                    // method goes through transport.open with the same setup.
                    int methodIndex = Outlines.ordinalOf(request.method);
                    HttpTransport transport = requestQueue.transport;
                    if (methodIndex != 1) {
                        connection = transport.open(url, headers, setup);
                    } else {
                        HttpsURLConnection urlConnection = transport.connectionFactory.create(url, headers);
                        // Held until the stream opens, so a failure on the way still closes it.
                        connection = new HttpTransport.Connection(urlConnection, null);
                        setup.configure(urlConnection);
                        // The body stream is compressed only when the connection's
                        // Content-Encoding request property is "gzip" at this point; otherwise the
                        // raw stream is used.
                        OutputStream stream = TextUtils.equals("gzip", urlConnection.getRequestProperty("Content-Encoding")) ? new GZIPOutputStream(urlConnection.getOutputStream()) : urlConnection.getOutputStream();
                        connection = new StreamConnection(urlConnection, stream);
                    }
                    if ((request instanceof BodyRequest) && ((BodyRequest) request).body != null) {
                        // Closing the writer at the end of the block also closes the wrapped
                        // stream, which for gzip writes the trailer, so the whole body is out
                        // before NetworkResponse is built.
                        try (Writer bufferedWriter = new BufferedWriter(new OutputStreamWriter(connection.outputStream, StandardCharsets.UTF_8))) {
                            bufferedWriter.write(((BodyRequest) request).body.toString());
                        }
                    }
                    response = new NetworkResponse(connection);
                } catch (Throwable e) {
                    // Any Throwable, including a failed connect or write, ends the request through
                    // onQueueError. response stays null, so onResponse is skipped.
                    requestQueue.onQueueError(e, request);
                }
            } finally {
                // Runs on success and failure alike; by then the response has already been built
                // from the connection.
                closeQuietly(connection);
            }
            // Outside the catch, so a failing callback does not end the request a second time.
            if (response != null) {
                requestQueue.onResponse(response, request);
            }
        }
    }

    public void enqueue(NetworkRequest request) {
        try {
            // The count is raised before submitting, so a fast task cannot finish and lower it
            // first. A rejected submit, for example after the pool has shut down, undoes the
            // count.
            this.pendingCount.incrementAndGet();
            this.scheduler.submit(new DispatchTask(this, request));
        } catch (Exception e) {
            this.pendingCount.decrementAndGet();
        }
    }

    /**
     * Null is a no-op and an IOException from close is swallowed; other exceptions still
     * propagate.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
        }
    }

    public void onQueueError(Throwable error, NetworkRequest request) {
        // The error's toString is appended, for example "Error queuing request:
        // java.io.IOException: timeout". The count drops even when the request has no callback.
        NetworkResponse response = new NetworkResponse("Error queuing request: " + error);
        ResponseCallback callback = request.callback;
        if (callback != null) {
            callback.onResult(response, request);
        }
        this.pendingCount.decrementAndGet();
    }

    public void onResponse(NetworkResponse response, NetworkRequest request) {
        if (!response.isSuccessful()) {
            // attempts counts failed responses for this request across retries. With maxRetries 3,
            // failures 1 to 3 are rescheduled after 1000 ms and the 4th goes to the callback. With
            // maxRetries 0, the first failure is delivered.
            int attempts = request.attempts.incrementAndGet();
            this.config.getClass();
            AppState store = AppState.INSTANCE;
            AppConfig remoteConfig;
            synchronized (store) {
                remoteConfig = store.config;
            }
            int maxRetries;
            if (remoteConfig != null) {
                maxRetries = remoteConfig.settings.getInt(ConfigKey.NETWORK_MAX_RETRIES);
            } else {
                maxRetries = 3;
            }
            if (attempts <= maxRetries) {
                try {
                    // Returning here skips the callback and the decrement, so the request stays
                    // counted as pending while it waits.
                    this.scheduler.schedule(new DispatchTask(this, request), 1000L, TimeUnit.MILLISECONDS);
                    return;
                } catch (Throwable e) {
                    // If scheduling fails, the request ends with an error response instead of the
                    // failed response.
                    onQueueError(e, request);
                    return;
                }
            }
        }
        // Reached by a successful response or by a failure past the retry limit.
        ResponseCallback callback = request.callback;
        if (callback != null) {
            callback.onResult(response, request);
        }
        this.pendingCount.decrementAndGet();
    }
}
