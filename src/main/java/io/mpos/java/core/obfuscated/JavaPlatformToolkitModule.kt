package io.mpos.java.core.obfuscated

import io.mpos.java.shared.JavaPlatformToolkit
import io.mpos.mock.MockConfiguration
import io.mpos.mock.MockDelay
import io.mpos.platform.AssetsLoader
import io.mpos.platform.DeviceInformation
import io.mpos.platform.EventDispatcher
import io.mpos.platform.PlatformToolkit
import io.mpos.shared.config.DelayConfig
import io.mpos.shared.helper.IntegratorInformationHelper
import io.mpos.shared.helper.Profiler
import io.mpos.shared.helper.SdkBuildType
import io.mpos.shared.provider.di.module.PlatformToolkitModule

/**
 * This module is responsible for providing platform specific implementations
 * that are dependent on classes from the JDK
 */
class JavaPlatformToolkitModule : PlatformToolkitModule() {

    override fun platformToolkit(
        mockConfiguration: MockConfiguration,
        mockDelay: MockDelay,
        delayConfig: DelayConfig,
        deviceInformation: DeviceInformation,
        assetsLoader: AssetsLoader,
        eventDispatcher: EventDispatcher,
        profiler: Profiler,
        sdkBuildType: SdkBuildType
    ): PlatformToolkit {
        // The mock configuration and delay become the toolkit's defaults. Localization and image
        // helpers are built here, and the profiler goes only to the image helper.
        return JavaPlatformToolkit(
            mockConfiguration = mockConfiguration,
            mockDelay = mockDelay,
            delayConfig = delayConfig,
            deviceInformation = deviceInformation,
            eventDispatcher = eventDispatcher,
            sdkBuildType = sdkBuildType,
            assetsLoader = assetsLoader,
            localizationToolbox = JavaLocalizationToolbox(IntegratorInformationHelper()),
            abstractImageHelper = JavaImageHelper(profiler)
        )
    }

}
