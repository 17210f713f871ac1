// Stand-in for the SDK core's Dagger modules. There is no default platform: a platform module,
// handed to the component builder, overrides the open methods, and the base ones only throw.
package io.mpos.shared.provider.di.module

import com.visa.auth.SDKAuthProvider
import dagger.Module
import dagger.Provides
import io.mpos.featuretoggles.Storage
import io.mpos.mock.MockConfiguration
import io.mpos.mock.MockDelay
import io.mpos.network.api.BackendOperationService
import io.mpos.platform.AssetsLoader
import io.mpos.platform.DeviceInformation
import io.mpos.platform.EventDispatcher
import io.mpos.platform.MainScopeProvider
import io.mpos.platform.PlatformToolkit
import io.mpos.provider.ProviderMode
import io.mpos.shared.config.DelayConfig
import io.mpos.shared.helper.Profiler
import io.mpos.shared.helper.SdkBuildType
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

private const val NO_PLATFORM = "Provided by the platform module"

@Module
open class AssetsHandlerModule {
    @Provides
    open fun assetsLoader(): AssetsLoader = TODO(NO_PLATFORM)
}

@Module
open class DeviceInformationModule {
    @Provides
    open fun deviceInformation(): DeviceInformation = TODO(NO_PLATFORM)
}

@Module
open class EventDispatcherModule {
    @Provides
    fun executorService(): ExecutorService = Executors.newSingleThreadExecutor()

    @Provides
    open fun provideEventDispatcher(executorService: ExecutorService): EventDispatcher = TODO(NO_PLATFORM)

    @Provides
    open fun provideCoroutineScopes(): MainScopeProvider = TODO(NO_PLATFORM)
}

@Module
open class PlatformToolkitModule {
    @Provides
    open fun platformToolkit(
        mockConfiguration: MockConfiguration,
        mockDelay: MockDelay,
        delayConfig: DelayConfig,
        deviceInformation: DeviceInformation,
        assetsLoader: AssetsLoader,
        eventDispatcher: EventDispatcher,
        profiler: Profiler,
        sdkBuildType: SdkBuildType
    ): PlatformToolkit = TODO(NO_PLATFORM)
}

@Module
open class FeatureToggleManagerProviderModule {
    @Provides
    open fun storage(): Storage = TODO(NO_PLATFORM)
}

@Module
class AuthModule(private val sdkAuthProvider: SDKAuthProvider) {
    constructor(merchantIdentifier: String, merchantSecretKey: String, providerMode: ProviderMode) :
            this(MerchantCredentials(merchantIdentifier, merchantSecretKey, providerMode))

    @Provides
    fun sdkAuthProvider(): SDKAuthProvider = sdkAuthProvider
}

/** The merchant's credentials, kept as given; signing in with them is the backend's part. */
class MerchantCredentials(
    val merchantIdentifier: String,
    val merchantSecretKey: String,
    val providerMode: ProviderMode
) : SDKAuthProvider

/** Without a service from the caller, the graph provides none. */
@Module
class BackendOperationServiceModule(private val backendOperationService: BackendOperationService? = null) {
    @Provides
    fun backendOperationService(): BackendOperationService? = backendOperationService
}
