/*
 * Stand-in for the app's external-IP service (tests and the start command only): a plain JDK
 * com.sun.net.httpserver HTTP server on loopback, on a given or an ephemeral port. It answers each
 * request with the address that the request came from, as plain text. The app reaches it through
 * its setting external_ip_url.
 * Run alone: java -cp <classes> standin.ExternalIpServer [port]
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class ExternalIpServer {

    /** Starts the server on loopback; port 0 picks an ephemeral one (server.getAddress().getPort()). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            byte[] body = exchange.getRemoteAddress().getAddress().getHostAddress()
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("external-IP stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }
}
