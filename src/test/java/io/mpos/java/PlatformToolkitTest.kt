/*
 * Tests the platform parts through the toolkit of a provider built by Mpos, the same way the SDK
 * core reaches them. Covered are accessory creation per family and connection type, the SQL driver
 * and storage key locations, image compression, localisation, device information, event and
 * coroutine threads, feature toggle files, assets and build flags. Several tests write into the
 * SDK files directory or the working directory, so results from earlier runs can be on disk.
 * RecordingSchema and userVersion at the end are also used by FileSqlDriverFactoryTest.
 */
package io.mpos.java

import com.squareup.sqldelight.db.SqlDriver
import io.mpos.accessories.AccessoryConnectionType
import io.mpos.accessories.AccessoryFamily
import io.mpos.accessories.miura.MiuraPaymentAccessory
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.accessories.vipa.VipaPaymentAccessory
import io.mpos.comlinks.serialport.SerialPortCommunicationModule
import io.mpos.comlinks.tcp.TcpCommunicationModule
import io.mpos.errors.MposRuntimeException
import io.mpos.java.shared.JavaDeviceInformation
import io.mpos.platform.AbstractImageHelper
import io.mpos.platform.DeviceInformation.OperatingSystem
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory
import io.mpos.shared.mock.MockCommunicationModule
import io.mpos.shared.mock.MockPaymentAccessory
import io.mpos.transactions.Currency
import io.mpos.transactions.TransactionStatusDetailsCodes
import io.mpos.transactions.TransactionType
import io.mpos.transactions.TransactionWorkflowType
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.File
import java.math.BigDecimal
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import javax.imageio.ImageIO
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertInstanceOf
import org.junit.jupiter.api.Assertions.assertNotEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** The platform parts, reached as the SDK core reaches them: through the toolkit of a provider that Mpos built. */
class PlatformToolkitTest {

    /**
     * JUnit 5 makes a new test instance for each test method, so each test gets a fresh MOCK
     * provider.
     */
    private val provider = newProvider()
    private val toolkit = provider.platformToolkit

    /**
     * The parameters are passed in order: family, connection, locale, idle text "Welcome" and
     * keep-alive true.
     */
    private fun accessory(family: AccessoryFamily, connection: AccessoryConnectionType, locale: Locale? = null) =
        toolkit.createAccessory(AccessoryParameters(family, connection, locale, "Welcome", true)) as AbstractPaymentAccessory

    @Test
    fun `a MOCK accessory gets the locale, idle text and keep-alive of its parameters`() {
        // MOCK accepts an UNKNOWN connection type, whereas MIURA_MPI with UNKNOWN is refused
        // further down.
        val accessory = accessory(AccessoryFamily.MOCK, AccessoryConnectionType.UNKNOWN, Locale.ITALY)
        assertInstanceOf(MockPaymentAccessory::class.java, accessory)
        assertInstanceOf(MockCommunicationModule::class.java, accessory.communicationModule)
        assertEquals(Locale.ITALY, accessory.locale)
        assertEquals("Welcome" to true, accessory.idleText to accessory.keepAlive)
    }

    @Test
    fun `terminal accessories over TCP and serial port, the toolbox locale by default`() {
        // The accessories below get a null locale, so the JAPAN expected on them comes from the
        // toolbox.
        toolkit.localizationToolbox.locale = Locale.JAPAN
        val miura = accessory(AccessoryFamily.MIURA_MPI, AccessoryConnectionType.TCP)
        assertInstanceOf(MiuraPaymentAccessory::class.java, miura)
        assertInstanceOf(TcpCommunicationModule::class.java, miura.communicationModule)
        assertEquals(Locale.JAPAN, miura.locale)
        assertTrue(miura.keepAlive)

        val vipa = accessory(AccessoryFamily.VERIFONE_VIPA, AccessoryConnectionType.SERIAL_PORT)
        assertInstanceOf(VipaPaymentAccessory::class.java, vipa)
        assertInstanceOf(SerialPortCommunicationModule::class.java, vipa.communicationModule)
        // Keep-alive was requested, but the VIPA accessory is expected to report false while the
        // Miura one reports true.
        assertEquals("Welcome" to false, vipa.idleText to vipa.keepAlive)
        // Together with the two cases above, all four pairs of terminal family and TCP or serial
        // port are covered.
        assertInstanceOf(SerialPortCommunicationModule::class.java, accessory(AccessoryFamily.MIURA_MPI, AccessoryConnectionType.SERIAL_PORT).communicationModule)
        assertInstanceOf(TcpCommunicationModule::class.java, accessory(AccessoryFamily.VERIFONE_VIPA, AccessoryConnectionType.TCP).communicationModule)
    }

    @Test
    fun `an unknown family or connection type, or a pair with no implementation, is refused`() {
        // Each refusal is an IllegalArgumentException, told apart by its message.
        val unknownFamily = assertThrows<IllegalArgumentException> { accessory(AccessoryFamily.UNKNOWN, AccessoryConnectionType.TCP) }
        assertTrue(unknownFamily.message!!.contains("accessory family mode UNKNOWN"))
        val unknownConnection = assertThrows<IllegalArgumentException> { accessory(AccessoryFamily.MIURA_MPI, AccessoryConnectionType.UNKNOWN) }
        assertTrue(unknownConnection.message!!.contains("connection type UNKNOWN"))
        val noImplementation = assertThrows<IllegalArgumentException> { accessory(AccessoryFamily.VERIFONE_VIPA, AccessoryConnectionType.BLUETOOTH) }
        assertTrue(noImplementation.message!!.startsWith("No implementation"))
    }

    @Test
    fun `the SQL driver factory keeps the database in the SDK files directory`() {
        // The file is deleted first, so the isFile check afterwards shows that this run created
        // it.
        val dbFile = File(JavaDeviceInformation.getSdkFilesDir(), "toolkit.db").apply { delete() }
        toolkit.getSqlDriverFactory().createSqliteDriver(RecordingSchema(2), "toolkit.db").use { driver ->
            assertEquals(2L, driver.userVersion())
        }
        assertTrue(dbFile.isFile)
    }

    @Test
    fun `the storage key is a 256-bit AES key, kept for the next start`() {
        val key = toolkit.getStorageKeyProvider().getOrCreateKey()
        assertEquals("AES", key.algorithm)
        // 32 encoded bytes make a 256-bit key.
        assertEquals(32, key.encoded.size)
        assertArrayEquals(key.encoded, File(JavaDeviceInformation.getSdkFilesDir(), "keys/offline_storage.key").readBytes())
        // A second provider reads the key file instead of making a new key.
        assertArrayEquals(key.encoded, newProvider().platformToolkit.getStorageKeyProvider().getOrCreateKey().encoded)
    }

    @Test
    fun `images come back as resized greyscale PNG, undecodable bytes are refused`() {
        val colour = BufferedImage(1000, 500, BufferedImage.TYPE_INT_ARGB).apply {
            // The right half of an ARGB image that was never painted is fully transparent.
            createGraphics().run { color = Color.RED; fillRect(0, 0, 500, 500); dispose() }
        }
        val result = ImageIO.read(toolkit.getImageHelper().compressImage(png(colour)).inputStream())
        assertEquals(BufferedImage.TYPE_BYTE_GRAY, result.type)
        val bound = AbstractImageHelper.MAX_DIMENSION.toInt()
        // The 1000x500 image comes back with width MAX_DIMENSION and the 2:1 ratio kept.
        assertEquals(bound to bound / 2, result.width to result.height)
        // Transparent areas turn white, because the grey image has no alpha channel.
        assertEquals(Color.WHITE.rgb, result.getRGB(bound - 1, 0))
        // The left half was red, which turns into a grey that is not white.
        assertNotEquals(Color.WHITE.rgb, result.getRGB(0, 0))

        // Bytes that no image reader can decode raise MposRuntimeException.
        assertThrows<MposRuntimeException> { toolkit.getImageHelper().compressImage("not an image".toByteArray()) }
    }

    @Test
    fun `amounts, dates and information follow the locale that setLocale sets`() {
        val toolbox = toolkit.localizationToolbox
        // Local noon on 1 January 1970 in the default zone. For example, at UTC+1 the offset is
        // 3_600_000, giving 39_600_000 ms, which is 11:00 UTC and 12:00 local, so the expected
        // strings hold in any zone.
        val noon = 12 * 3_600_000L - TimeZone.getDefault().getOffset(0)
        toolbox.locale = Locale.GERMANY
        assertEquals("12,50\u00a0€", toolbox.formatAmount(BigDecimal("12.5"), Currency.EUR))
        assertEquals("1. Januar 1970", toolbox.formatDate(noon))
        assertEquals("1. Januar 1970, 12:00", toolbox.formatTimeAndDate(noon))
        // The null arguments show that getInformation accepts null for the last three. The text is
        // expected to end with the language of the current locale.
        assertTrue(toolbox.getInformation(TransactionStatusDetailsCodes.APPROVED, TransactionType.CHARGE, TransactionWorkflowType.POS, null).endsWith("(Deutsch)"))
        toolbox.locale = Locale.US
        assertEquals(Locale.US, toolbox.locale)
        assertEquals("€12.50", toolbox.formatAmount(BigDecimal("12.5"), Currency.EUR))
        assertEquals("January 1, 1970", toolbox.formatDate(noon))
        assertTrue(toolbox.getInformation(TransactionStatusDetailsCodes.DECLINED, null, null, null).endsWith("(English)"))
    }

    @Test
    fun `device information describes this machine and the SDK`() {
        val device = toolkit.deviceInformation
        val osName = System.getProperty("os.name").lowercase()
        // Each enum name is lowercased and "osx" becomes "mac" before the prefix match against
        // os.name. When nothing matches, GENERIC is expected.
        val expected = OperatingSystem.values().firstOrNull { osName.startsWith(it.name.lowercase().replace("osx", "mac")) } ?: OperatingSystem.GENERIC
        assertEquals(expected, device.getOperatingSystem())
        assertEquals(expected.toString(), device.getManufacturer())
        assertEquals(System.getProperty("os.version"), device.getVersion())
        assertNotNull(device.getDeviceIdentifier())
        // The identifier is the same across providers.
        assertEquals(device.getDeviceIdentifier(), newProvider().platformToolkit.deviceInformation.getDeviceIdentifier())
        // The time zone is set to UTC so the expected text does not depend on the machine.
        assertEquals("1970-01-01T00:00:00Z", device.getISO8601DateFormat().apply { timeZone = TimeZone.getTimeZone("UTC") }.format(0L))
        // These are BuildInformation's VERSION_NUMBER, BUILD and VERSION_CODE.
        assertEquals(listOf("1.0.0", "1", 1), device.getSdkInformation().run { listOf(getVersion(), getBuild(), getVersionNumber()) })
        assertEquals(File(System.getProperty("user.home"), ".com.example.sdk"), JavaDeviceInformation.getSdkFilesDir())
    }

    @Test
    fun `events run in order on the dispatcher thread, the main scope on a thread of its own`() {
        val ran = CopyOnWriteArrayList<String>()
        val done = CountDownLatch(1)
        (1..20).forEach { i -> toolkit.eventDispatcher.fire { Thread.sleep((20 - i).toLong()); ran += "$i ${Thread.currentThread().name}" } }
        // Fired last, this event runs after all twenty on that thread, so await() returns only
        // once the list is complete.
        toolkit.eventDispatcher.fire { done.countDown() }
        done.await()
        assertEquals((1..20).map { "$it io.payworks.mpos-event.dispatcher" }, ran)

        val scope = provider.mainScopeProvider.mainScope
        // Both coroutines are expected on one thread, which is neither the test's thread nor the
        // event dispatcher's.
        val threads = runBlocking { (1..2).map { scope.async { Thread.currentThread() } }.map { it.await() } }
        assertEquals(threads[0], threads[1])
        assertNotEquals(Thread.currentThread(), threads[0])
        assertFalse(threads[0].name.startsWith("io.payworks"))
    }

    @Test
    fun `feature toggles are saved under featureToggles, read back and cleared`() {
        val storage = provider.featureToggleStorage
        storage.saveToFile("toggles.json", "{\"a\":true}")
        // The path is relative to the working directory.
        assertTrue(File("featureToggles/toggles.json").isFile)
        assertEquals("{\"a\":true}", storage.readFromFile("toggles.json"))
        // clear() is expected to return true and remove the folder, after which reading throws
        // IOException.
        assertTrue(storage.clear())
        assertFalse(File("featureToggles").exists())
        assertThrows<java.io.IOException> { storage.readFromFile("toggles.json") }
    }

    @Test
    fun `assets load from the classpath root, a missing one is null`() {
        val asset = toolkit.assetsLoader.getResourceAsInputStream("example-asset.txt")!!.reader().readText()
        assertTrue(asset.startsWith("An asset on the classpath root"))
        // A missing resource gives null instead of throwing.
        assertNull(toolkit.assetsLoader.getResourceAsInputStream("missing.txt"))
    }

    @Test
    fun `this build is no debug build and has no text-to-speech`() {
        assertFalse(toolkit.isDebugBuild())
        assertNull(toolkit.getTextToSpeechProxy())
    }

    private fun png(image: BufferedImage) = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
}

/** A one-table schema that records which of its steps ran. */
class RecordingSchema(override val version: Int) : SqlDriver.Schema {
    /**
     * The steps let FileSqlDriverFactoryTest see whether a driver ran create, migrate or neither.
     */
    val steps = mutableListOf<String>()

    override fun create(driver: SqlDriver) {
        steps += "create"
        driver.execute(null, "CREATE TABLE item (id INTEGER PRIMARY KEY)", 0)
    }

    /**
     * migrate only records its versions and does not change the table.
     */
    override fun migrate(driver: SqlDriver, oldVersion: Int, newVersion: Int) {
        steps += "migrate $oldVersion -> $newVersion"
    }
}

fun SqlDriver.userVersion() = executeQuery(null, "PRAGMA user_version", 0).use { it.next(); it.getLong(0) }
