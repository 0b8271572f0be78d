/*
 * Stand-in for the attestation service (tests and the start command only): a plain JDK
 * com.sun.net.httpserver HTTP server on loopback, on a given or an ephemeral port. It answers
 * POST .../challenge (a random challenge for the site and device), .../attest (checks the challenge
 * and the request's signature, then answers a certificate for the request's public key, signed by
 * its own CA, and a token) and .../token (a new token for a certificate it issued, else 401).
 * caCertificate is its CA's certificate, which the authenticator is given to trust.
 * Run alone: java -cp <classes> standin.AttestationStandIn [port]
 */
package standin;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONObject;

public final class AttestationStandIn {
    private static final byte[] ECDSA_SHA256 = {0x2A, (byte) 0x86, 0x48, (byte) 0xCE, 0x3D, 0x04, 0x03, 0x02};
    private static final String CA_NAME = "attestation stand-in CA";

    public final HttpServer server;
    public final byte[] caCertificate;
    /** Requests received, by call. */
    public final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    private final KeyPair ca;
    private final Map<String, String> challenges = new ConcurrentHashMap<>();
    private final Set<BigInteger> issued = ConcurrentHashMap.newKeySet();
    private final AtomicLong serial = new AtomicLong(1);
    private final SecureRandom random = new SecureRandom();

    private AttestationStandIn(int port) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(256);
        ca = generator.generateKeyPair();
        caCertificate = certificate(CA_NAME, ca.getPublic(), BigInteger.ONE, 3650L * 86_400_000);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String call = path.substring(path.lastIndexOf('/') + 1);
            requests.computeIfAbsent(call, k -> new AtomicInteger()).incrementAndGet();
            byte[] answer;
            int status = 200;
            try {
                answer = answer(call, exchange.getRequestBody().readAllBytes(),
                        exchange.getRequestHeaders().getFirst("X-Signature")).getBytes(StandardCharsets.UTF_8);
            } catch (SecurityException e) {
                status = 401;
                answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                status = 400;
                answer = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
            }
            System.out.println("attestation stand-in: " + path + " -> " + status);
            exchange.sendResponseHeaders(status, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
    }

    private String answer(String call, byte[] body, String signature) throws Exception {
        JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
        String device = json.optString("siteId") + "/" + json.optString("deviceId");
        switch (call) {
            case "challenge": {
                byte[] bytes = new byte[16];
                random.nextBytes(bytes);
                String challenge = Base64.getEncoder().encodeToString(bytes);
                challenges.put(device, challenge);
                return new JSONObject().put("challenge", challenge).toString();
            }
            case "attest": {
                JSONObject request = json.getJSONObject("request");
                PublicKey key = KeyFactory.getInstance("EC").generatePublic(
                        new X509EncodedKeySpec(Base64.getDecoder().decode(request.getString("publicKey"))));
                Signature verifier = Signature.getInstance("SHA256withECDSA");
                verifier.initVerify(key);
                verifier.update(body);
                if (!json.getString("challenge").equals(challenges.remove(device)) || signature == null
                        || !verifier.verify(Base64.getDecoder().decode(signature))) {
                    throw new IllegalArgumentException("wrong challenge or signature");
                }
                BigInteger number = BigInteger.valueOf(serial.incrementAndGet());
                issued.add(number);
                byte[] certificate = certificate(json.getString("deviceId"), key, number, 86_400_000L);
                return new JSONObject().put("certificate", Base64.getEncoder().encodeToString(certificate))
                        .put("token", token()).toString();
            }
            case "token": {
                X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new java.io.ByteArrayInputStream(
                                Base64.getDecoder().decode(json.getString("certificate"))));
                if (!issued.contains(certificate.getSerialNumber())) {
                    throw new SecurityException("certificate not issued here");
                }
                return new JSONObject().put("token", token()).toString();
            }
            default:
                throw new IllegalArgumentException("unknown call " + call);
        }
    }

    private String token() {
        return Long.toHexString(random.nextLong());
    }

    /** An X.509 v3 certificate of key for subject, signed by the CA (DER). */
    private byte[] certificate(String subject, PublicKey key, BigInteger number, long validMillis) throws Exception {
        byte[] algorithm = der(0x30, der(0x06, ECDSA_SHA256));
        long now = System.currentTimeMillis();
        byte[] tbs = der(0x30, der(0xA0, der(0x02, new byte[] {2})), der(0x02, number.toByteArray()), algorithm,
                name(CA_NAME), der(0x30, time(now - 60_000), time(now + validMillis)), name(subject), key.getEncoded());
        Signature signer = Signature.getInstance("SHA256withECDSA");
        signer.initSign(ca.getPrivate());
        signer.update(tbs);
        byte[] signature = signer.sign();
        byte[] bits = new byte[signature.length + 1];
        System.arraycopy(signature, 0, bits, 1, signature.length);
        return der(0x30, tbs, algorithm, der(0x03, bits));
    }

    private static byte[] name(String commonName) {
        return der(0x30, der(0x31, der(0x30, der(0x06, new byte[] {0x55, 0x04, 0x03}),
                der(0x0C, commonName.getBytes(StandardCharsets.UTF_8)))));
    }

    private static byte[] time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyMMddHHmmss'Z'");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return der(0x17, format.format(new Date(millis)).getBytes(StandardCharsets.US_ASCII));
    }

    private static byte[] der(int tag, byte[]... parts) {
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.writeBytes(part);
        }
        int length = content.size();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(tag);
        if (length >= 256) {
            out.write(0x82);
            out.write(length >> 8);
        } else if (length >= 128) {
            out.write(0x81);
        }
        out.write(length);
        out.writeBytes(content.toByteArray());
        return out.toByteArray();
    }

    public static AttestationStandIn start(int port) throws Exception {
        return new AttestationStandIn(port);
    }

    /** The address to set as the authenticator's attestationUrl. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/attestation";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        AttestationStandIn standIn = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("attestation stand-in at " + standIn.url() + ", CA certificate (base64) "
                + Base64.getEncoder().encodeToString(standIn.caCertificate));
    }
}
