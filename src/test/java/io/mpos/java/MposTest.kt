/*
 * Tests the Mpos entry point: start-up wiring, building providers, the shared provider,
 * transaction providers, the update check runner, the options factory and the version. The shared
 * provider is process-wide state, so every test ends by clearing it. stderrOf from TestSupport
 * captures what slf4j-simple writes, so assertions can look at logged lines.
 */
package io.mpos.java

import com.visa.auth.SDKAuthProvider
import com.visa.logger.LogEvent
import com.visa.logger.LogLevel
import io.mpos.accessories.AccessoryFamily
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.java.shared.JavaAssetsLoader
import io.mpos.java.shared.JavaPlatformToolkit
import io.mpos.logger.JavaMposLogger
import io.mpos.logger.Log
import io.mpos.logger.Logger
import io.mpos.network.api.BackendOperationService
import io.mpos.provider.ProviderMode
import io.mpos.shared.helper.AssetsHandler
import io.mpos.shared.provider.di.module.MerchantCredentials
import org.junit.jupiter.api.AfterEach
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNotSame
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

class MposTest {

    /**
     * Without this, a shared provider left by one test would be seen by the next, whatever order
     * JUnit runs them in.
     */
    @AfterEach
    fun clearShared() = Mpos.clearSharedProvider()

    @Test
    fun `start-up hands over the assets loader, installs the INFO logger and the crash handler`() {
        // No set-up call comes before these checks, so the assets loader, logger and crash handler
        // must already be installed once Mpos is reached.
        assertInstanceOf(JavaAssetsLoader::class.java, Mpos.sdkComponent.assetsLoader())
        assertInstanceOf(JavaAssetsLoader::class.java, AssetsHandler.assetsLoader)
        assertInstanceOf(JavaMposLogger::class.java, Logger.installed)

        // SLF4J would print DEBUG for this source, so only the SDK logger's level can drop it.
        System.setProperty("org.slf4j.simpleLogger.log.StartUp", "trace")
        val logged = stderrOf {
            Log.i("StartUp", "info reaches SLF4J")
            // SLF4J would allow this DEBUG line, so its absence comes from the INFO level of the
            // installed logger.
            Logger.installed!!.log(LogEvent(LogLevel.DEBUG, "StartUp", "debug is dropped"))
            // join() waits until the uncaught-exception handler has written to the buffer, before
            // stderrOf restores System.err.
            Thread { throw IllegalStateException("boom") }.apply { start(); join() }
        }
        assertTrue(logged.contains("INFO StartUp - info reaches SLF4J"), logged)
        assertFalse(logged.contains("debug is dropped"), logged)
        assertTrue(logged.contains("Uncaught exception in thread") && logged.contains("boom"), logged)
    }

    @Test
    fun `createProvider builds a new provider from the options and refuses UNKNOWN`() {
        val provider = newProvider(ProviderMode.TEST)
        // createProvider never reuses an instance, unlike getOrCreateSharedProvider.
        assertNotSame(provider, newProvider(ProviderMode.TEST))
        assertEquals(ProviderMode.TEST, provider.providerMode)
        // The merchant credentials become the provider's auth provider.
        val credentials = provider.sdkAuthProvider as MerchantCredentials
        assertEquals("merchant" to "secret", credentials.merchantIdentifier to credentials.merchantSecretKey)
        assertInstanceOf(JavaPlatformToolkit::class.java, provider.platformToolkit)

        val error = assertThrows<IllegalArgumentException> { newProvider(ProviderMode.UNKNOWN) }
        assertEquals("providerMode must not be UNKNOWN", error.message)
    }

    @Test
    fun `the shared provider is created once, then reused until cleared`() {
        val options = Mpos.getProviderOptionsFactory().createProviderOptions("merchant", "secret", ProviderMode.MOCK)
        val shared = Mpos.getOrCreateSharedProvider(options)
        assertSame(shared, Mpos.getSharedProvider())
        // Only the second call reuses, and it logs that at INFO under the source MPOS.
        val logged = stderrOf { assertSame(shared, Mpos.getOrCreateSharedProvider(options)) }
        assertTrue(logged.contains("INFO MPOS - Reusing old instance."), logged)

        Mpos.clearSharedProvider()
        assertNull(Mpos.getSharedProvider())
        // A provider from createProvider can also be set as the shared one.
        val other = newProvider()
        Mpos.setSharedProvider(other)
        assertSame(other, Mpos.getSharedProvider())
    }

    @Test
    fun `a transaction provider from credentials has no backend service of the caller's`() {
        val transactionProvider = Mpos.createTransactionProvider(ProviderMode.LIVE, "merchant", "secret")
        assertEquals(ProviderMode.LIVE, transactionProvider.providerMode)
        assertEquals("merchant", (transactionProvider.sdkAuthProvider as MerchantCredentials).merchantIdentifier)
        // With credentials only, no backend service is supplied, so the field is null.
        assertNull(transactionProvider.backendOperationService)
        assertInstanceOf(JavaPlatformToolkit::class.java, transactionProvider.platformToolkit)
    }

    @Test
    fun `the caller's auth provider and backend service reach the transaction provider`() {
        // Anonymous objects let assertSame show that the same instances are handed on, not copies.
        val auth = object : SDKAuthProvider {}
        val backend = object : BackendOperationService {}
        val transactionProvider = Mpos.createTransactionProvider(ProviderMode.TEST, auth, backend)
        assertSame(auth, transactionProvider.sdkAuthProvider)
        assertSame(backend, transactionProvider.backendOperationService)
    }

    @Test
    fun `the update check runner carries the accessories, period and delay`() {
        val accessories = listOf(AccessoryParameters(AccessoryFamily.MOCK))
        val runner = Mpos.createUpdateCheckRunner(accessories, ProviderMode.MOCK, "merchant", "secret", 60_000, 500)
        assertEquals(accessories, runner.executorConfig.accessoryParameters)
        // The Int arguments 60_000 and 500 come back as Longs.
        assertEquals(60_000L to 500L, runner.executorConfig.period to runner.executorConfig.initialDelay)
        assertEquals(ProviderMode.MOCK, runner.providerMode)
        assertEquals("secret", (runner.sdkAuthProvider as MerchantCredentials).merchantSecretKey)
    }

    @Test
    fun `options factory and version`() {
        val options = Mpos.getProviderOptionsFactory().createProviderOptions("id", "key", ProviderMode.LIVE)
        assertEquals(listOf("id", "key", ProviderMode.LIVE), listOf(options.merchantIdentifier, options.merchantSecretKey, options.providerMode))
        // This matches BuildInformation.VERSION_NUMBER.
        assertEquals("1.0.0", Mpos.getVersion())
    }
}
