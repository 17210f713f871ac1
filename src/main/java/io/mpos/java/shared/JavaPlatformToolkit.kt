/*
 * Supplies the JVM implementations of the platform services that the SDK core asks for. Most
 * values come in through the constructor and are returned as they are. Accessories, SQL driver
 * factories and storage key providers are built anew on every call. The two database flags reach
 * only the SQL driver factory, and no text-to-speech is offered.
 */
package io.mpos.java.shared

import io.mpos.accessories.Accessory
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.java.core.obfuscated.FileKeyStorageProvider
import io.mpos.java.core.obfuscated.FileSqlDriverFactory
import io.mpos.mock.MockConfiguration
import io.mpos.mock.MockDelay
import io.mpos.platform.AbstractImageHelper
import io.mpos.platform.AssetsLoader
import io.mpos.platform.DeviceInformation
import io.mpos.platform.EventDispatcher
import io.mpos.platform.PlatformToolkit
import io.mpos.platform.SettableLocalizationToolbox
import io.mpos.platform.SqlDriverFactory
import io.mpos.platform.TextToSpeechProxy
import io.mpos.platform.encryption.StorageKeyProvider
import io.mpos.shared.config.DelayConfig
import io.mpos.shared.helper.SdkBuildType

internal class JavaPlatformToolkit(
    private val mockConfiguration: MockConfiguration,
    private val mockDelay: MockDelay,
    private val delayConfig: DelayConfig,
    override val deviceInformation: DeviceInformation,
    override val eventDispatcher: EventDispatcher,
    private val sdkBuildType: SdkBuildType,
    override val assetsLoader: AssetsLoader,
    override val localizationToolbox: SettableLocalizationToolbox,
    private val abstractImageHelper: AbstractImageHelper,
    private val createCleanDatabase: Boolean = false,
    private val useTemporaryDatabase: Boolean = false
): PlatformToolkit {
    /**
     * The locale is read on each call, so a locale changed through the toolbox is used by the next
     * accessory; the factory's communication module is built first and passed into
     * createAccessory.
     */
    override fun createAccessory(accessoryParameters: AccessoryParameters): Accessory {
        val locale = localizationToolbox.locale
        val factory = JavaAccessoryFactory(mockConfiguration, mockDelay, locale, accessoryParameters, delayConfig)
        return factory.createAccessory(factory.createCommunicationModule())
    }

    override fun isDebugBuild(): Boolean {
        return sdkBuildType.isDebugBuild()
    }

    override fun getImageHelper(): AbstractImageHelper {
        return abstractImageHelper
    }

    override fun getTextToSpeechProxy(): TextToSpeechProxy? {
        return null
    }

    override fun getSqlDriverFactory(): SqlDriverFactory {
        // Each call gives a new factory; createCleanDatabase maps to deleteExisting and
        // useTemporaryDatabase to useTempFile, and both are false unless set in the constructor.
        return FileSqlDriverFactory(deleteExisting = createCleanDatabase, useTempFile = useTemporaryDatabase)
    }

    override fun getStorageKeyProvider(): StorageKeyProvider {
        // Keys are kept under the SDK files directory that JavaDeviceInformation reports.
        return FileKeyStorageProvider(JavaDeviceInformation.getSdkFilesDir())
    }
}
