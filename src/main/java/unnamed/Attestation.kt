package unnamed

import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import java.io.IOException
import java.io.InterruptedIOException
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.Base64
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import org.json.JSONArray
import org.json.JSONObject

/** Proves the device to the attestation service and answers the certificate it issued. */
interface Authenticator {
    suspend fun authenticate(request: AuthRequest): Result<X509Certificate>
}

/** Who asks: the site, the device and what the device says of itself. */
class AuthRequest(
    val siteId: String,
    val deviceId: String,
    val packageName: String,
    val osVersion: String,
    val appVersion: String,
    val deviceModel: String,
    val sdkVersion: String,
    val manufacturer: String,
)

/** The device fields of an attest request. */
class DeviceInfo {
    var packageName: String? = null
    var siteId: String? = null
    var osVersion: String? = null
    var appVersion: String? = null
    var deviceModel: String? = null
    var sdkVersion: String? = null
    var libraryVersion: String? = null
    var manufacturer: String? = null

    fun toJson(): JSONObject = JSONObject().put("packageName", packageName).put("siteId", siteId)
        .put("osVersion", osVersion).put("appVersion", appVersion).put("deviceModel", deviceModel)
        .put("sdkVersion", sdkVersion).put("libraryVersion", libraryVersion).put("manufacturer", manufacturer)
}

/** Asks for an end-entity certificate (basic constraints, not a CA). */
open class BasicExtension {
    open fun toJson(): JSONObject = JSONObject().put("oid", "2.5.29.19").put("ca", false)
}

/** Asks for one key usage of the certificate by its bit (0 digitalSignature, 1 nonRepudiation). */
class IndexedExtension(private val bit: Int) : BasicExtension() {
    override fun toJson(): JSONObject = JSONObject().put("oid", "2.5.29.15").put("bit", bit)
}

/** Builds the body of an attest request: version, device fields, public key and extensions. */
class AttestationRequestBuilder {
    var version = 1
    var keyPair: KeyPair? = null
    var extensions: List<BasicExtension> = emptyList()
    private var deviceInfo = DeviceInfo()

    fun setDeviceInfo(info: DeviceInfo) {
        deviceInfo = info
    }

    fun build(): JSONObject = JSONObject().put("version", version).put("device", deviceInfo.toJson())
        .put("publicKey", KeyUtils.encode(checkNotNull(keyPair).public.encoded))
        .put("extensions", JSONArray(extensions.map { it.toJson() }))
}

object KeyUtils {
    fun isValid(certificate: X509Certificate): Boolean = runCatching { certificate.checkValidity() }.isSuccess

    fun certificate(bytes: ByteArray): X509Certificate =
        CertificateFactory.getInstance("X.509").generateCertificate(bytes.inputStream()) as X509Certificate

    fun sign(key: PrivateKey, data: ByteArray): String =
        encode(Signature.getInstance("SHA256withECDSA").run { initSign(key); update(data); sign() })

    fun encode(bytes: ByteArray): String = Base64.getEncoder().encodeToString(bytes)
}

/**
 * The device key pair and the certificate issued for it: in the platform's AndroidKeyStore where
 * there is one (the challenge goes into the key's attestation), else (Robolectric) in a key store
 * of the JDK held in memory.
 */
class KeyManager {
    private val platform = runCatching { KeyStore.getInstance("AndroidKeyStore").apply { load(null) } }.getOrNull()
    val keyStore: KeyStore = platform ?: KeyStore.getInstance("PKCS12").apply { load(null) }
    private var keyPair: KeyPair? = null

    fun generateKeyPair(challenge: ByteArray, attest: Boolean, index: Int): KeyPair {
        val generator = if (platform == null) {
            KeyPairGenerator.getInstance("EC").apply { initialize(256) }
        } else {
            KeyPairGenerator.getInstance("EC", "AndroidKeyStore").apply {
                val spec = KeyGenParameterSpec.Builder("$KEY_ALIAS$index", KeyProperties.PURPOSE_SIGN)
                    .setDigests(KeyProperties.DIGEST_SHA256)
                if (attest) spec.setAttestationChallenge(challenge)
                initialize(spec.build())
            }
        }
        return generator.generateKeyPair().also { keyPair = it }
    }

    fun signingKey(): PrivateKey = checkNotNull(keyPair).private

    /** The issued certificate: the one trusted-certificate entry of the store. */
    fun currentCertificate(): X509Certificate? = keyStore.aliases().toList()
        .firstOrNull { keyStore.isCertificateEntry(it) }?.let { keyStore.getCertificate(it) as? X509Certificate }

    /** Drops the key pair and the certificate, so the next attempt attests anew. */
    fun reset() {
        keyStore.aliases().toList().filter { keyStore.isCertificateEntry(it) || it.startsWith(KEY_ALIAS) }
            .forEach { keyStore.deleteEntry(it) }
        keyPair = null
    }

    private companion object {
        const val KEY_ALIAS = "attestation_key_"
    }
}

/** The token the service handed out last; empty while there is none. */
class TokenState(@Volatile var value: String) {
    fun set(token: String) {
        value = token
    }
}

/** The authenticator's own errors; the shared ones are matched by identity. */
class AuthErrors private constructor(message: String) : Exception(message) {
    class Challenge(message: String) : Exception(message)

    companion object {
        val notInitialized = AuthErrors("Authenticator not initialized")
        val disabled = AuthErrors("Attestation disabled")
        /** The service refused the certificate (401 or 403). */
        val fatal = AuthErrors("Certificate refused by the attestation service")
    }
}

/** A request cut off before its answer came (a socket timeout): the attempt may be retried. */
class CancellationWrapper(cause: Throwable) : Exception(cause.message, cause)

/** The attestation service's CA certificate, as DER or PEM bytes. */
class KeyMaterial(private val bytes: ByteArray) {
    fun certificate(): X509Certificate = KeyUtils.certificate(bytes)
}

/** The key that issued certificates must be signed with, read once from the key material. */
class KeyMaterialSource(material: KeyMaterial) {
    val publicKey: PublicKey by lazy { material.certificate().publicKey }
}

/** Reads the service's JSON answers; a certificate is taken only when the trusted CA signed it. */
class ResponseParser(private val trust: KeyMaterialSource) {
    fun parse(body: ByteArray): JSONObject = JSONObject(String(body, Charsets.UTF_8))

    fun certificate(answer: JSONObject): X509Certificate =
        KeyUtils.certificate(Base64.getDecoder().decode(answer.getString("certificate"))).also { it.verify(trust.publicKey) }
}

/** The HTTP client of the attestation service, at config.attestationUrl. */
class AttestationHttp(private val config: HttpConfig, val parser: ResponseParser) {
    /** Posts body to the service's call; 401 and 403 are AuthErrors.fatal, other failures IOExceptions. */
    fun post(call: String, body: ByteArray, signature: String?): JSONObject {
        val connection = URL("${config.attestationUrl}/$call").openConnection() as HttpURLConnection
        try {
            connection.connectTimeout = config.connectTimeoutMillis
            connection.readTimeout = config.readTimeoutMillis
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            if (signature != null) connection.setRequestProperty("X-Signature", signature)
            connection.outputStream.use { it.write(body) }
            val code = connection.responseCode
            if (code == 401 || code == 403) throw AuthErrors.fatal
            if (code != 200) throw IOException("Attestation service answered $code to $call")
            return parser.parse(connection.inputStream.use { it.readBytes() })
        } finally {
            connection.disconnect()
        }
    }
}

/**
 * The attestation service's calls. Each runs on the IO threads in scope, so a caller whose attempt
 * timed out stops waiting at once.
 */
class AttestationClient(private val http: AttestationHttp, private val scope: CoroutineScope) {
    class Challenge(val value: String)
    class Attestation(val certificate: X509Certificate, val token: String)
    class Token(val token: String)

    /** The last challenge, which the next attest request answers. */
    @Volatile
    private var challenge = ""

    suspend fun fetchChallenge(siteId: String, deviceId: String): Challenge {
        challenge = call("challenge", siteId, deviceId, JSONObject(), null).optString("challenge")
        return Challenge(challenge)
    }

    /** Sends request with the last challenge, signed with key; answers the certificate and a token. */
    suspend fun attest(siteId: String, deviceId: String, request: JSONObject, key: PrivateKey): Attestation {
        val answer = call("attest", siteId, deviceId, JSONObject().put("challenge", challenge).put("request", request), key)
        return Attestation(http.parser.certificate(answer), answer.getString("token"))
    }

    suspend fun fetchToken(siteId: String, deviceId: String, certificate: X509Certificate): Token {
        val body = JSONObject().put("certificate", KeyUtils.encode(certificate.encoded))
        return Token(call("token", siteId, deviceId, body, null).getString("token"))
    }

    private suspend fun call(name: String, siteId: String, deviceId: String, body: JSONObject, key: PrivateKey?): JSONObject {
        val bytes = body.put("siteId", siteId).put("deviceId", deviceId).toString().toByteArray()
        val answer = scope.async(Dispatchers.IO) {
            runCatching { http.post(name, bytes, key?.let { KeyUtils.sign(it, bytes) }) }
        }.await()
        val error = answer.exceptionOrNull()
        if (error is InterruptedIOException) throw CancellationWrapper(error)
        return answer.getOrThrow()
    }
}
