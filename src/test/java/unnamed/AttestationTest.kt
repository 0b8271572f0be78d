/*
 * Tests FtrMobileAuthenticator end to end against a local attestation service. Each test builds an
 * authenticator that is already marked initialized and attestation-enabled, and points it at a
 * service URL and a CA certificate. The tests check that concurrent calls share one issued
 * certificate and one challenge, that a timed-out attempt is retried, and that certificates not
 * signed by the given CA are rejected and cleared from the key store.
 */
package unnamed

import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.GeneralSecurityException
import java.security.cert.X509Certificate
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import standin.AttestationStandIn

@RunWith(RobolectricTestRunner::class)
class AttestationTest {
    /**
     * Port 0 lets the OS pick a free port, and the service is stopped after every test by stop().
     */
    private val standIn = AttestationStandIn.start(0)
    private val request = AuthRequest("site", "device", "app", "15", "1.0", "model", "1", "maker")

    /**
     * The defaults trust the running service, and tests override the URL or the CA to force
     * failures.
     */
    private fun authenticator(url: String = standIn.url(), ca: ByteArray = standIn.caCertificate) =
        FtrMobileAuthenticator(HttpConfig().apply { attestationUrl = url }, ca)
            .apply { initialized = true; attestationEnabled = true }

    /**
     * The project Result keeps the certificate or the error in value, and this helper reads the
     * error back from it.
     */
    private fun error(result: Result<X509Certificate>) = Result.exceptionOrNull(result.value)

    @After
    fun stop() = standIn.stop()

    @Test
    fun authenticateReturnsTheIssuedCertificateAndKeepsTheToken() = runBlocking {
        val auth = authenticator()
        // Two overlapping calls on IO threads must get the very same result object, while the
        // service sees just one challenge request.
        val results = List(2) { async(Dispatchers.IO) { auth.authenticate(request) } }.awaitAll()
        assertSame(results[0], results[1])
        assertEquals(1, standIn.requests["challenge"]!!.get())
        val certificate = results[0].value as X509Certificate
        // verify throws if the certificate was not signed by the service's CA key.
        certificate.verify(KeyUtils.certificate(standIn.caCertificate).publicKey)
        assertTrue(auth.tokenState.value.isNotEmpty())
        // With a valid certificate only a missing token is asked for
        auth.tokenState.set("")
        assertEquals(certificate, auth.authenticate(request).value)
        assertEquals(1, standIn.requests["challenge"]!!.get())
        assertEquals(1, standIn.requests["token"]!!.get())
        assertTrue(auth.tokenState.value.isNotEmpty())
    }

    @Test
    fun attemptThatTimesOutIsRetried() = runBlocking {
        val hits = AtomicInteger()
        val slow = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        slow.executor = Executors.newCachedThreadPool()
        slow.createContext("/") { exchange ->
            if (hits.incrementAndGet() == 1) Thread.sleep(4000)
            exchange.sendResponseHeaders(200, 2)
            exchange.responseBody.use { it.write("{}".toByteArray()) }
        }
        slow.start()
        val auth = authenticator("http://127.0.0.1:${slow.address.port}").apply { timeoutMillis = 1500 }
        // The second attempt is answered at once, without a challenge
        assertTrue(error(auth.authenticate(request)) is AuthErrors.Challenge)
        assertEquals(2, hits.get())
        slow.stop(0)
    }

    @Test
    fun certificatesNotFromTheTrustedServiceFail() = runBlocking {
        // A second service is started and stopped only to get a CA certificate that the first
        // service never used.
        val other = AttestationStandIn.start(0)
        other.stop()
        val auth = authenticator(ca = other.caCertificate)
        assertTrue(error(auth.authenticate(request)) is GeneralSecurityException)
        // A certificate that fails verification is not kept.
        assertNull(auth.keyManager.currentCertificate())
        // A certificate the service did not issue: its token request is fatal and the store is reset
        auth.keyManager.keyStore.setCertificateEntry("c", KeyUtils.certificate(other.caCertificate))
        assertSame(AuthErrors.fatal, error(auth.authenticate(request)))
        assertNull(auth.keyManager.currentCertificate())
    }
}
