/*
 * Wraps an SSLSocketFactory: each createSocket overload delegates creation, casts the result to
 * SSLSocket and passes it through configureSocket before returning it. Cipher suite queries go
 * straight to the delegate. configureSocket is open so subclasses can replace it; the base version
 * throws NullPointerException.
 */
package unnamed

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory

open class TlsSocketFactory(factory: SSLSocketFactory) : SSLSocketFactory() {
    /**
     * Resolves to the constructor's factory on first use.
     */
    private val delegate: SSLSocketFactory by lazy { factory }

    @Throws(IOException::class)
    override fun createSocket(): Socket {
        // The as cast throws ClassCastException if the delegate returns a socket that is not an
        // SSLSocket.
        val sslSocket = delegate.createSocket() as SSLSocket
        configureSocket(sslSocket)
        return sslSocket
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return delegate.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return delegate.supportedCipherSuites
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket {
        val sslSocket = delegate.createSocket(host, port) as SSLSocket
        configureSocket(sslSocket)
        return sslSocket
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, localAddress: InetAddress,
                              localPort: Int): Socket {
        val sslSocket = delegate.createSocket(host, port, localAddress, localPort) as SSLSocket
        configureSocket(sslSocket)
        return sslSocket
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket {
        val sslSocket = delegate.createSocket(host, port) as SSLSocket
        configureSocket(sslSocket)
        return sslSocket
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int,
                              localAddress: InetAddress, localPort: Int): Socket {
        val sslSocket = delegate.createSocket(host, port, localAddress, localPort) as SSLSocket
        configureSocket(sslSocket)
        return sslSocket
    }

    @Throws(IOException::class)
    override fun createSocket(socket: Socket, host: String, port: Int,
                              autoClose: Boolean): Socket {
        // Layers TLS over an existing connected socket; autoClose is passed on and decides whether
        // closing the layered socket also closes the underlying one.
        val sslSocket = delegate.createSocket(socket, host, port, autoClose) as SSLSocket
        configureSocket(sslSocket)
        return sslSocket
    }

    /**
     * Callers ignore the returned socket and return their own reference.
     */
    open fun configureSocket(sslSocket: SSLSocket): SSLSocket {
        throw NullPointerException()
    }

}
