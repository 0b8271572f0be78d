/*
 * Plain JUnit tests, with no Robolectric, for singleton value providers, an index range check,
 * InitializableBase and its owner's counters, a collection adapter over ArraySet, a bounded pool,
 * iterator wrappers, Result.exceptionOrNull and TlsSocketFactory. The providers read shared
 * INSTANCE settings that the test sets before each read.
 */
package unnamed

import org.junit.Assert.*
import org.junit.Test
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket

class ValuesContainersTest {
    @Test
    fun providersGiveCurrentSetting() {
        // Two rounds with different values show that each provider reads the current setting on
        // every get, not the one it saw first.
        for (v in listOf(7L, 8L)) {
            NumberSetting.INSTANCE.value = v
            NumericSettings.INSTANCE.number = v + 1
            ConfigSetting.INSTANCE.provider = SettingSupplier { ConfigValue("c$v") }
            Gateway.INSTANCE.provider = ValueProvider { GatewayResult("g$v") }
            DefaultSetting.INSTANCE.defaultValue = "d$v"
            KeySetting.INSTANCE.keyValue = "k$v"
            ServiceRegistry.INSTANCE.lazyValue = ValueProvider { ServiceState("s$v") }
            // ValueSupplier gives the Long setting as an Int and IntValueProvider gives number as
            // an Int; for v = 7 these are 7 and 8.
            assertEquals(listOf(v.toInt(), "c$v", v.toInt() + 1, "g$v", "d$v", "k$v", "s$v"),
                listOf(ValueSupplier.INSTANCE.get(), ConfigSupplier.INSTANCE.get(), IntValueProvider.INSTANCE.get(),
                    NetworkValueProvider.INSTANCE.get(), DefaultValueProvider.INSTANCE.get(),
                    KeyValueProvider.INSTANCE.get(), ServiceValueProvider.INSTANCE.get()))
        }
    }

    @Test
    fun checkerAndInitializable() {
        // The accepted range runs from 0 to 4 inclusive: -1 and 5 fail, while 0 and 4 pass.
        assertEquals(listOf(false, true, true, false), listOf(-1, 0, 4, 5).map { IndexRangeChecker.INSTANCE.isInRange(it) })
        val owner = SourceOwner()
        var retry = true
        val part = object : InitializableBase(owner) { override fun doInitialize() = retry }
        // Constructing the part registers it with its owner.
        assertEquals(1, owner.componentCount)
        assertThrows(IllegalStateException::class.java) { part.checkInitialized() }
        part.initialize()
        // doInitialize returning true leaves the part uninitialized, and the owner's count stays
        // 0.
        assertEquals(0, owner.initializedCount)
        retry = false
        part.initialize()
        part.checkInitialized()
        assertEquals(1, owner.initializedCount)
        // Once initialization has completed, calling initialize again throws.
        assertThrows(IllegalStateException::class.java) { part.initialize() }
    }

    @Test
    fun collectionsAndPool() {
        val set = ArraySet()
        val adapter = CollectionAdapter(set)
        // The value passed to colPut is null, and the duplicate "a" is not added a second time.
        listOf("a", "b", "a", "c", "d", "e").forEach { adapter.colPut(it, null) }
        assertEquals(listOf("a", "b", "c", "d", "e"), set.toList())
        assertEquals(2, adapter.colIndexOfKey("c"))
        val it = set.iterator()
        it.next(); it.remove()
        assertEquals(listOf("b", "c", "d", "e"), set.toList())
        assertThrows(UnsupportedOperationException::class.java) { adapter.colGetMap() }
        adapter.colClear()
        assertEquals(0, adapter.colGetSize())

        val pool = SynchronizedPool<Any>()
        val items = List(13) { Any() }
        // The pool keeps 12 objects: the first 12 releases give true and the 13th gives false.
        assertEquals(List(12) { true } + false, items.map { pool.release(it) })
        // Releasing an object that is already in the pool throws.
        assertThrows(IllegalStateException::class.java) { pool.release(items[0]) }
        // acquire gives the most recently kept object, items[11].
        assertSame(items[11], pool.acquire())

        val strings = WrappingIterator(listOf<Any>("x", 1).iterator())
        assertEquals("x", (strings.next() as StringValue).value)
        // The second element is an Int, so wrapping it as a StringValue fails with
        // ClassCastException when next is called.
        assertThrows(ClassCastException::class.java) { strings.next() }

        var calls = 0
        val mapped = MappedIterable(sequenceOf(1, 2)) { calls++; it * 10 }
        // The mapping is lazy: nothing is mapped until iteration starts, and each full iteration
        // maps again, so two toList calls over 2 items give 4 calls.
        assertEquals(0, calls)
        assertEquals(listOf(10, 20), mapped.toList())
        mapped.toList()
        assertEquals(4, calls)
        val e = Exception()
        assertSame(e, Result.exceptionOrNull(Result.Failure(e)))
        // A plain value that is not a Failure gives null.
        assertNull(Result.exceptionOrNull("ok"))
    }

    @Test
    fun tlsFactoryConfiguresEverySocket() {
        val base = SSLContext.getDefault().socketFactory
        // The plain factory's createSocket() with no arguments is expected to throw
        // NullPointerException; the subclass below overrides configureSocket to return the socket.
        assertThrows(NullPointerException::class.java) { TlsSocketFactory(base).createSocket() }
        val tls = object : TlsSocketFactory(base) {
            override fun configureSocket(sslSocket: SSLSocket) = sslSocket.apply { enabledProtocols = arrayOf("TLSv1.2") }
        }
        // The unconnected socket comes back with the protocols that configureSocket set.
        assertArrayEquals(arrayOf("TLSv1.2"), (tls.createSocket() as SSLSocket).enabledProtocols)
    }
}
