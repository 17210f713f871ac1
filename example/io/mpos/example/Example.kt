/*
 * Walks through the SDK's Java entry point as a console run, first as an SDK caller and then as
 * the SDK core uses a provider's platform toolkit. The merchant identifier and secret come from
 * the first two arguments. Caller calls cover building and rejecting providers, the shared
 * provider's life cycle, transaction providers and an update check runner. Toolkit calls then
 * cover an accessory, a SQLite database, the storage key, image compression, localisation, device
 * data, the event dispatcher, feature toggles and a classpath asset. Each step prints what came
 * back.
 */
package io.mpos.example

import com.squareup.sqldelight.db.SqlDriver
import com.visa.auth.SDKAuthProvider
import io.mpos.accessories.AccessoryFamily
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.java.Mpos
import io.mpos.network.api.BackendOperationService
import io.mpos.provider.ProviderMode
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory
import io.mpos.transactions.Currency
import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.math.BigDecimal
import java.util.Locale
import java.util.concurrent.CompletableFuture
import javax.imageio.ImageIO
import kotlin.system.exitProcess

/** The example's own table: one note per row. */
object NotesSchema : SqlDriver.Schema {
    /**
     * Version 1 is the only schema version here, so migrate does nothing and returns Unit.
     */
    override val version = 1
    override fun create(driver: SqlDriver) =
        driver.execute(null, "CREATE TABLE note (id INTEGER PRIMARY KEY, text TEXT NOT NULL)", 0)
    override fun migrate(driver: SqlDriver, oldVersion: Int, newVersion: Int) = Unit
}

/**
 * Empty objects whose identity is checked at the transaction provider step below.
 */
object ExampleAuthProvider : SDKAuthProvider
object ExampleBackend : BackendOperationService

fun main(args: Array<String>) {
    // With no arguments the run uses "merchant" and "secret".
    val merchantId = args.getOrElse(0) { "merchant" }
    val merchantSecret = args.getOrElse(1) { "secret" }

    // What an SDK caller does
    println("SDK version: ${Mpos.getVersion()}")
    val options = Mpos.getProviderOptionsFactory().createProviderOptions(merchantId, merchantSecret, ProviderMode.MOCK)
    val provider = Mpos.createProvider(options)
    println("Provider in ${provider.providerMode} mode for merchant ${options.merchantIdentifier}")
    try {
        // MposTest expects an IllegalArgumentException with the message "providerMode must not be
        // UNKNOWN" for this mode.
        Mpos.createProvider(Mpos.getProviderOptionsFactory().createProviderOptions(merchantId, merchantSecret, ProviderMode.UNKNOWN))
    } catch (e: IllegalArgumentException) {
        println("Mode UNKNOWN refused: ${e.message}")
    }

    val shared = Mpos.getOrCreateSharedProvider(options)
    // The second call with the same options returns the first instance, so this prints true.
    println("Shared provider reused on the second call: ${Mpos.getOrCreateSharedProvider(options) === shared}")
    Mpos.clearSharedProvider()
    // Called after clearSharedProvider, this prints null.
    println("Shared provider after clearSharedProvider: ${Mpos.getSharedProvider()}")

    // Built from credentials alone, this provider has no backend operation service; MposTest
    // checks that it is null.
    val transactionProvider = Mpos.createTransactionProvider(ProviderMode.MOCK, merchantId, merchantSecret)
    println("Transaction provider from credentials, mode ${transactionProvider.providerMode}")
    val ownTransactionProvider = Mpos.createTransactionProvider(ProviderMode.TEST, ExampleAuthProvider, ExampleBackend)
    println("Transaction provider with the example's own auth provider: ${ownTransactionProvider.sdkAuthProvider === ExampleAuthProvider}" +
            " and backend service: ${ownTransactionProvider.backendOperationService === ExampleBackend}")
    // The arguments are the period and then the initial delay, in milliseconds: 3_600_000 is one
    // hour and 5_000 is five seconds.
    val runner = Mpos.createUpdateCheckRunner(listOf(AccessoryParameters(AccessoryFamily.MOCK)), ProviderMode.MOCK, merchantId, merchantSecret, 3_600_000, 5_000)
    println("Update check runner for ${runner.executorConfig.accessoryParameters.size} accessory, period ${runner.executorConfig.period} ms, delay ${runner.executorConfig.initialDelay} ms")

    // What the SDK core does with the provider's platform toolkit
    val toolkit = provider.platformToolkit
    // The cast gives access to locale and idleText.
    val accessory = toolkit.createAccessory(AccessoryParameters(AccessoryFamily.MOCK, locale = Locale.FRANCE, idleText = "Bonjour")) as AbstractPaymentAccessory
    println("MOCK accessory with locale ${accessory.locale} and idle text '${accessory.idleText}'")

    // The file lies in the SDK files directory. NotesSchema creates the table only when the
    // database is new. use closes the driver even if a step throws.
    toolkit.getSqlDriverFactory().createSqliteDriver(NotesSchema, "example.db").use { driver ->
        driver.execute(null, "INSERT INTO note (text) VALUES (?)", 1) { bindString(1, "written by $merchantId") }
        // next() moves onto the first row before column 0 is read. Notes from earlier runs remain,
        // so ORDER BY id DESC picks the row inserted just above.
        val text = driver.executeQuery(null, "SELECT text FROM note ORDER BY id DESC LIMIT 1", 0).use { it.next(); it.getString(0) }
        println("SQLite row read back: '$text'")
    }

    val key = toolkit.getStorageKeyProvider().getOrCreateKey()
    // A 32-byte key prints as 256 bits.
    println("Storage key: ${key.algorithm}, ${key.encoded.size * 8} bits")

    val image = BufferedImage(1200, 800, BufferedImage.TYPE_INT_RGB).apply {
        // The left half is orange and the right half stays black, so the greyscale result still
        // shows two tones.
        createGraphics().run { color = Color.ORANGE; fillRect(0, 0, 600, 800); dispose() }
    }
    val png = ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    val compressed = ImageIO.read(toolkit.getImageHelper().compressImage(png).inputStream())
    // compressImage returns PNG bytes, which are decoded again here so the printed size and type
    // are those of the result.
    println("Image ${image.width}x${image.height} compressed to ${compressed.width}x${compressed.height}, greyscale: ${compressed.type == BufferedImage.TYPE_BYTE_GRAY}")

    for (locale in listOf(Locale.GERMANY, Locale.US)) {
        // The locale is set on the toolbox before formatting, because both format calls read it.
        toolkit.localizationToolbox.locale = locale
        // formatDate(0) is the epoch in the JVM's default time zone, so west of UTC it can show 31
        // December 1969.
        println("In $locale: ${toolkit.localizationToolbox.formatAmount(BigDecimal("1234.5"), Currency.EUR)}, ${toolkit.localizationToolbox.formatDate(0)}")
    }

    val device = toolkit.deviceInformation
    println("Device: ${device.getOperatingSystem()}, identifier ${device.getDeviceIdentifier()}, SDK ${device.getSdkInformation().getVersion()}")

    val eventThread = CompletableFuture<String>()
    // The future carries the name of the thread that runs the event.
    toolkit.eventDispatcher.fire { eventThread.complete(Thread.currentThread().name) }
    // get() blocks until the dispatcher has run the event.
    println("Event ran on thread ${eventThread.get()}")

    // The file is written under featureToggles in the working directory, as PlatformToolkitTest
    // checks.
    provider.featureToggleStorage.saveToFile("example.json", """{"newCheckout":true}""")
    println("Feature toggles read back: ${provider.featureToggleStorage.readFromFile("example.json")}")

    // A missing asset yields null, and the safe calls then print "Asset: null".
    val asset = toolkit.assetsLoader.getResourceAsInputStream("example-asset.txt")?.reader()?.readText()?.trim()
    println("Asset: $asset")

    // The event dispatcher's thread is not a daemon thread, so the example ends the JVM itself.
    exitProcess(0)
}
