/*
 * Obtains an attestation certificate for a request, either by reusing a valid stored certificate
 * or by running a challenge, key generation and attest exchange with the server. Every
 * authenticate call runs on a single-threaded scope and shares one in-flight Deferred, so
 * concurrent callers await the same attempt loop. That loop calls attemptAuthentication up to
 * maxAttempts times, and each call is bounded by timeoutMillis; a timeout or a null from
 * handleFailure leads to another attempt. The initialized flag must be set before an attempt can
 * succeed, and attestationEnabled decides whether server tokens are stored.
 */
package unnamed

import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

class FtrMobileAuthenticator(config: HttpConfig, bytes: ByteArray) : Authenticator {
    val api: AttestationClient
    val scope: CoroutineScope
    val keyManager: KeyManager
    /**
     * Starts empty, and a token is fetched when this value is null or empty.
     */
    val tokenState = TokenState("")
    val useAttestation = true
    /**
     * Each attempt has its own timeout, so with two attempts one authenticate call can wait about
     * ten minutes.
     */
    var timeoutMillis: Long = TimeUnit.MINUTES.toMillis(5)
    var maxAttempts = 2

    var initialized = false
    var attestationEnabled = false

    /**
     * Holds the latest attestation run, which callers arriving while it is still active share.
     */
    lateinit var job: Deferred<Result<X509Certificate>>

    init {
        // The HTTP client parses responses using key material built from the constructor bytes.
        val httpClient = AttestationHttp(config, ResponseParser(KeyMaterialSource(KeyMaterial(bytes))))
        // One thread at a time, so two callers cannot both find no attestation running and start one
        val scope = ScopeFactory.create("FTRMobileAuthenticator") + Dispatchers.Default.limitedParallelism(1)
        api = AttestationClient(httpClient, scope)
        this.scope = scope
        keyManager = KeyManager()
    }

    override suspend fun authenticate(request: AuthRequest): Result<X509Certificate> {
        return withContext(scope.coroutineContext) {
            // Start a new attestation only when none is running; otherwise wait for the running one
            if (!::job.isInitialized || job.isCompleted) {
                val newJob = async {
                    var attempt = 0
                    var result: Result<X509Certificate>? = null
                    while (attempt < maxAttempts && result == null) {
                        attempt++
                        result = withTimeoutOrNull(timeoutMillis) {
                            attemptAuthentication(
                                request,
                                attempt
                            )
                        }
                    }
                    // result stays null only when every attempt timed out or asked to retry. For
                    // example, two timeouts yield Failure("Authentication failed").
                    val value = if (result != null) result.value else Result.Failure(Throwable("Authentication failed"))
                    Result<X509Certificate>(value)
                }
                // The job is stored before the await suspends, so callers that arrive meanwhile
                // see an unfinished job and join this run.
                job = newJob
                return@withContext newJob.await()
            }
            job.await()
        }
    }

    private suspend fun attemptAuthentication(request: AuthRequest, attempt: Int): Result<X509Certificate>? {
        // A CancellationWrapper goes to handleFailure, which may ask for a retry. Any other
        // throwable is reported, the key manager is reset, and the run ends with a failure without
        // retrying.
        try {
            if (!initialized) throw AuthErrors.notInitialized
            if (!useAttestation) throw AuthErrors.disabled
            val certificate = keyManager.currentCertificate()

            // A missing or invalid stored certificate triggers a full attestation; otherwise the
            // stored certificate is reused below.
            if (certificate == null || !KeyUtils.isValid(certificate)) {
                val challenge = api.fetchChallenge(request.siteId, request.deviceId)
                // An empty challenge aborts the attempt through the generic catch.
                if (challenge.value.length == 0) {
                    throw AuthErrors.Challenge("Unable to retrieve attestation challenge")
                }
                // The UTF-8 bytes of the challenge are passed to key generation.
                val body = challenge.value.toByteArray(Charsets.UTF_8)
                val keyPair = keyManager.generateKeyPair(body, true, 1)
                val signingKey = keyManager.signingKey()

                val builder = AttestationRequestBuilder()
                builder.version = 3
                val deviceInfo = DeviceInfo()
                deviceInfo.packageName = request.packageName
                deviceInfo.siteId = request.siteId
                deviceInfo.osVersion = request.osVersion
                deviceInfo.appVersion = request.appVersion
                deviceInfo.deviceModel = request.deviceModel
                deviceInfo.sdkVersion = request.sdkVersion
                deviceInfo.libraryVersion = request.sdkVersion
                deviceInfo.manufacturer = request.manufacturer
                builder.setDeviceInfo(deviceInfo)
                builder.keyPair = keyPair
                builder.extensions = listOf(IndexedExtension(0), BasicExtension(), IndexedExtension(1))
                val attestationRequest = builder.build()

                val resp = this.api.attest(request.siteId, request.deviceId, attestationRequest, signingKey)
                // Saves the issued certificate in the key manager's key store under a fixed alias.
                this.keyManager.keyStore.setCertificateEntry("m_forter_att_cert", resp.certificate)
                // The response token is kept only when attestationEnabled is set.
                if (this.attestationEnabled) {
                    tokenState.set(resp.token)
                }
                return Result<X509Certificate>(resp.certificate)
            }

            // With a reusable certificate, a token is fetched only if attestation is enabled and
            // no token is held yet.
            if (attestationEnabled && tokenState.value.isNullOrEmpty()) {
                // A failed token request keeps the current certificate unless the error is fatal
                val tokenResult = runCatching { api.fetchToken(request.siteId, request.deviceId, certificate) }
                val error = tokenResult.exceptionOrNull()
                if (error != null) {
                    // Only this exact error instance is rethrown; it lands in the outer catch,
                    // which resets the key manager and returns a failure.
                    if (error == AuthErrors.fatal) {
                        throw error
                    }
                    error.message
                    ExceptionHandler.report(error, true)
                    return Result<X509Certificate>(certificate)
                }
                val tokenResponse = tokenResult.getOrNull()
                if (tokenResponse != null) {
                    tokenState.set(tokenResponse.token)
                }
            }
            return Result<X509Certificate>(certificate)
        } catch (e: CancellationWrapper) {
            return handleFailure(e, attempt)
        } catch (e: Throwable) {
            e.message
            ExceptionHandler.report(e, true)
            keyManager.reset()
            return Result(Result.Failure(e))
        }
    }

    // Returns null while attempts remain so that the caller retries
    private fun handleFailure(e: Throwable, attempt: Int): Result<X509Certificate>? {
        e.message
        ExceptionHandler.report(e, true)
        keyManager.reset()
        // For example, with maxAttempts 2, attempt 1 returns null and the loop tries again, while
        // attempt 2 returns the failure.
        if (attempt >= this.maxAttempts) {
            return Result(Result.Failure(e))
        }
        return null
    }
}
