// Stand-in for the SDK core's platform interfaces, which the Java platform layer implements.
package io.mpos.platform

import com.squareup.sqldelight.db.SqlDriver
import io.mpos.accessories.Accessory
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.platform.encryption.StorageKeyProvider
import io.mpos.transactions.Currency
import io.mpos.transactions.TransactionStatusDetailsCodes
import io.mpos.transactions.TransactionType
import io.mpos.transactions.TransactionVerificationResults
import io.mpos.transactions.TransactionWorkflowType
import java.io.InputStream
import java.math.BigDecimal
import java.text.DateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

interface AssetsLoader {
    fun getResourceAsInputStream(asset: String): InputStream?
}

interface DeviceInformation {
    enum class OperatingSystem { WINDOWS, LINUX, OSX, GENERIC }

    fun getDeviceIdentifier(): String?
    fun getOperatingSystem(): OperatingSystem
    fun getManufacturer(): String
    fun getDeviceName(): String
    fun getVersion(): String?
    fun getLocale(): Locale
    fun getISO8601DateFormat(): DateFormat
    fun getSdkInformation(): SdkInformation
}

interface SdkInformation {
    fun getVersion(): String
    fun getVersionNumber(): Int
    fun getBuild(): String
}

interface EventDispatcher {
    fun fire(event: Runnable)
}

class MainScopeProvider(dispatcher: CoroutineDispatcher) {
    val mainScope = CoroutineScope(SupervisorJob() + dispatcher)
}

interface SettableLocalizationToolbox {
    var locale: Locale
    fun formatAmount(amount: BigDecimal, currency: Currency): String
    fun formatDate(timeInMillis: Long): String
    fun formatTimeAndDate(timeInMillis: Long): String
    fun getInformation(
        detailsCode: TransactionStatusDetailsCodes,
        transactionType: TransactionType?,
        workflowType: TransactionWorkflowType?,
        transactionVerificationResults: TransactionVerificationResults?
    ): String
}

interface SqlDriverFactory {
    fun createSqliteDriver(schema: SqlDriver.Schema, dbFileName: String): SqlDriver
}

interface TextToSpeechProxy

interface PlatformToolkit {
    val deviceInformation: DeviceInformation
    val eventDispatcher: EventDispatcher
    val assetsLoader: AssetsLoader
    val localizationToolbox: SettableLocalizationToolbox

    fun createAccessory(accessoryParameters: AccessoryParameters): Accessory
    fun isDebugBuild(): Boolean
    fun getImageHelper(): AbstractImageHelper
    fun getTextToSpeechProxy(): TextToSpeechProxy?
    fun getSqlDriverFactory(): SqlDriverFactory
    fun getStorageKeyProvider(): StorageKeyProvider
}
