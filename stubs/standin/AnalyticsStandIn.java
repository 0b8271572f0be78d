/*
 * Stand-in for the SDK's analytics service (tests and the start command only): a plain JDK
 * com.sun.net.httpserver HTTPS server on loopback, on a given or an ephemeral port. It accepts the
 * SDK's requests, gunzips gzipped bodies and prints each event received. failNext makes it answer
 * 500 to that many next requests. Its self-signed certificate comes from LoopbackCert.
 * Run alone: java -cp <classes> standin.AnalyticsStandIn [port]
 */
package standin;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AnalyticsStandIn {
    public final HttpsServer server;
    /** Each event received, in order. */
    public final LinkedBlockingQueue<JSONObject> events = new LinkedBlockingQueue<>();
    /** How many of the next requests are answered with 500. */
    public final AtomicInteger failNext = new AtomicInteger();
    public final AtomicInteger requests = new AtomicInteger();

    private AnalyticsStandIn(int port) throws Exception {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(LoopbackCert.serverContext()));
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            InputStream in = exchange.getRequestBody();
            if ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))) {
                in = new GZIPInputStream(in);
            }
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            int status = failNext.getAndUpdate(n -> Math.max(0, n - 1)) > 0 ? 500 : 200;
            if (status == 200) {
                received(body);
            }
            System.out.println("analytics stand-in: " + exchange.getRequestMethod() + " "
                    + exchange.getRequestURI() + " -> " + status);
            exchange.sendResponseHeaders(status, -1);
            exchange.close();
        });
        server.start();
    }

    /** A batch's events, or the body itself when it is a single event. */
    private void received(String body) {
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            JSONArray batch = data == null ? null : data.optJSONArray("events");
            for (int i = 0; i < (batch == null ? 1 : batch.length()); i++) {
                JSONObject event = batch == null ? json : batch.getJSONObject(i);
                String text = event.toString();
                System.out.println("analytics stand-in: event "
                        + (text.length() > 300 ? text.substring(0, 300) + "..." : text));
                events.add(event);
            }
        } catch (Exception e) {
            System.out.println("analytics stand-in: not JSON: " + body);
        }
    }

    public static AnalyticsStandIn start(int port) throws Exception {
        return new AnalyticsStandIn(port);
    }

    /** The address to set as the SDK's analytics service. */
    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/events";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        AnalyticsStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("analytics stand-in at " + standIn.url() + ", trust store " + LoopbackCert.keyStore());
    }
}
