package io.mpos.java

import com.visa.auth.SDKAuthProvider
import com.visa.logger.LogLevel
import io.mpos.BuildInformation
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.annotation.Experimental
import io.mpos.java.core.obfuscated.AssetsLoaderModule
import io.mpos.java.core.obfuscated.JavaDeviceInformationModule
import io.mpos.java.core.obfuscated.JavaEventDispatcherModule
import io.mpos.java.core.obfuscated.JavaFeatureToggleModule
import io.mpos.java.core.obfuscated.JavaPlatformToolkitModule
import io.mpos.logger.JavaMposLogger
import io.mpos.logger.Logger
import io.mpos.logger.logInfo
import io.mpos.logger.live.crashreporter.SdkUncaughtExceptionHandler
import io.mpos.network.api.BackendOperationService
import io.mpos.provider.Provider
import io.mpos.provider.ProviderMode
import io.mpos.provider.ProviderOptions
import io.mpos.provider.ProviderOptionsFactory
import io.mpos.shared.MposHelper
import io.mpos.shared.helper.AssetsHandler
import io.mpos.shared.helper.SdkBuildType
import io.mpos.shared.provider.di.component.DaggerSdkComponent
import io.mpos.shared.provider.di.component.SdkComponent
import io.mpos.shared.provider.di.module.AuthModule
import io.mpos.shared.provider.di.module.BackendOperationServiceModule
import io.mpos.shared.updatecheck.ExecutorConfig
import io.mpos.shared.updatecheck.PeriodicalUpdateRunner
import io.mpos.transactionprovider.TransactionProvider
import kotlin.jvm.JvmStatic

/**
 * <p>
 *     The entry point of the mPOS SDK.
 * </p>
 *
 * @see [io.mpos.provider.Provider]
 */
object Mpos {

    /**
     * The component is built once, on first use of this object, and every provider, transaction
     * provider and update runner below is built from it. They all share these platform modules.
     * isSdkTest = false marks this as a non-test build.
     */
    val sdkComponent: SdkComponent = DaggerSdkComponent.builder()
            .platformToolkitModule(JavaPlatformToolkitModule())
            .deviceInformationModule(JavaDeviceInformationModule())
            .assetsHandlerModule(AssetsLoaderModule())// Initializes Assets Handler
            .eventDispatcherModule(JavaEventDispatcherModule()) // Provides the Event Dispatcher
            .sdkBuildType(SdkBuildType(isSdkTest = false))
            .build()

    /**
     * This runs after sdkComponent is assigned, because property initializers and init blocks run
     * in source order. Moving it above the property would read an unset component. It runs once
     * per class load, setting the assets handler, the INFO logger and the uncaught exception
     * handler.
     */
    init {
        AssetsHandler.init(sdkComponent.assetsLoader())
        Logger.setLogger(JavaMposLogger(LogLevel.INFO))
        SdkUncaughtExceptionHandler.register()
    }

    /**
     * @param options provider options, e.g. merchant identifier, merchant secret key and providerMode.
     * the provider mode determines which environment the provider is connecting to
     * @see ProviderMode
     * @see ProviderOptions
     * @return new Provider instance
     * @throws IllegalArgumentException if provider mode UNKNOWN
     */
    @JvmStatic
    fun createProvider(options: ProviderOptions): Provider {
        // This check runs before any component is built, so an UNKNOWN mode fails with
        // IllegalArgumentException before AuthModule is created.
        if (options.providerMode == ProviderMode.UNKNOWN) {
            throw IllegalArgumentException("providerMode must not be UNKNOWN")
        }

        // Each call builds a fresh provider component, so two calls return two separate providers.
        // Use the shared provider methods to reuse a single instance.
        return sdkComponent.defaultProviderComponentBuilder()
                .authBoundaryModule(AuthModule(options.merchantIdentifier, options.merchantSecretKey, options.providerMode))
                .featureToggleManagerProviderModule(JavaFeatureToggleModule())
                .providerMode(options.providerMode)
                .build().createDefaultProvider()
    }

    /**
     * Creates transaction provider, which enables API access to transaction-related operations such getting transaction list or transaction details
     *
     * @param merchantId merchant identifier, which is part of merchantSecretKey pair
     * @param merchantSecret merchant secret key
     * @param providerMode provider mode which determines the used backend
     */
    @JvmStatic
    fun createTransactionProvider(providerMode: ProviderMode, merchantId: String, merchantSecret: String): TransactionProvider {
        // providerMode is passed to the component as given. No UNKNOWN check is made here.
        return sdkComponent.defaultProviderComponentBuilder()
                .authBoundaryModule(AuthModule(merchantId, merchantSecret, providerMode))
                .featureToggleManagerProviderModule(JavaFeatureToggleModule())
                .providerMode(providerMode)
                .build()
                .createDefaultTransactionProvider()
    }

    /**
     * Note: The feature & API is considered experimental.
     * Allows the creation of [TransactionProvider] for the given provider mode and specified authentication with the option
     * to override the [BackendOperationService] used for operations inside this provider.
     * @param providerMode Determines the provider backend
     * @param sdkAuthProvider [SDKAuthProvider] used for authentication against the backend system
     * @param backendOperationService the [BackendOperationService]
     * @return a new [TransactionProvider] instance
     */
    @Experimental
    @JvmStatic
    fun createTransactionProvider(providerMode: ProviderMode, sdkAuthProvider: SDKAuthProvider, backendOperationService: BackendOperationService): TransactionProvider {
        // Authentication comes from sdkAuthProvider instead of an id and secret pair. The caller's
        // backendOperationService reaches the component through its own module.
        return sdkComponent.defaultProviderComponentBuilder()
                .authBoundaryModule(AuthModule(sdkAuthProvider))
                .featureToggleManagerProviderModule(JavaFeatureToggleModule())
                .providerMode(providerMode)
                .backendOperationServiceModule(BackendOperationServiceModule(backendOperationService))
                .build()
                .createDefaultTransactionProvider()
    }

    /**
     * This builds a provider component from the merchant credentials, then a child component. The
     * child's ExecutorConfig carries the accessory list, the period and the initial delay for the
     * runner.
     */
    @JvmStatic
    fun createUpdateCheckRunner(
        accessoryParameters: List<AccessoryParameters>,
        providerMode: ProviderMode,
        merchantId: String,
        merchantSecret: String,
        period: Long,
        delay: Long
    ): PeriodicalUpdateRunner {
        return sdkComponent.defaultProviderComponentBuilder()
            .authBoundaryModule(AuthModule(merchantId, merchantSecret, providerMode))
            .featureToggleManagerProviderModule(JavaFeatureToggleModule())
            .providerMode(providerMode)
            .build().periodicalUpdateRunnerComponent()
            .executorConfig(
                ExecutorConfig(
                    accessoryParameters = accessoryParameters,
                    period = period, initialDelay = delay
                )
            )
            .build().createPeriodicalUpdateRunner()
    }

    @JvmStatic
    fun getProviderOptionsFactory(): ProviderOptionsFactory {
      return MposHelper.getProviderOptionsFactory()
    }

    /**
     * Returns the current SDK version.
     *
     * @return the current version.
     */
    @JvmStatic
    fun getVersion(): String = BuildInformation.VERSION_NUMBER

    /**
     * Returns currently active shared Provider instance.
     *
     * @return currently active shared provider instance or null if provider is not set or was previously removed.
     */
    @JvmStatic
    fun getSharedProvider(): Provider? {
       // This reads the same store that setSharedProvider writes and clearSharedProvider empties.
       return MposHelper.getSharedProvider()
    }

    /**
     * Stores provider instance, making it available to the entire application.
     *
     * @param sharedProvider new provider instance.
     */
    @JvmStatic
    fun setSharedProvider(sharedProvider: Provider) {
        MposHelper.setSharedProvider(sharedProvider)
    }

    /**
     * Returns currently active shared Provider instance. If shared Provider instance is not set, a new one is created
     * using the supplied ProviderOptions. After the new provider is created it's stored as shared instance for further use.
     *
     * @param options provider options, in case when the shared Provider does not exist.
     * @return the shared provider instance
     * @throws IllegalArgumentException if provider mode UNKNOWN
     */
    @JvmStatic
    fun getOrCreateSharedProvider(options: ProviderOptions): Provider? {
        // When a shared provider already exists, options are ignored, even if their mode or
        // credentials differ from it.
        var provider = getSharedProvider()
        if (null == provider) {
            // createProvider throws on an UNKNOWN mode before anything is stored, so a failed call
            // leaves no shared provider behind.
            provider = createProvider(options)
            setSharedProvider(provider)
        } else {
            logInfo("MPOS", "Reusing old instance.")
        }
        // The return type is nullable, but both branches yield a non-null provider.
        return provider
    }

    /**
     * Removes the shared Provider instance. This is irreversible.
     *
     */
    @JvmStatic
    fun clearSharedProvider() {
        MposHelper.clearSharedProvider()
    }

}
