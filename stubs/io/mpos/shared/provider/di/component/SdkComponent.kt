// Stand-in for the SDK core's Dagger components. Dagger generates DaggerSdkComponent from them.
package io.mpos.shared.provider.di.component

import dagger.BindsInstance
import dagger.Component
import dagger.Subcomponent
import io.mpos.platform.AssetsLoader
import io.mpos.provider.Provider
import io.mpos.provider.ProviderMode
import io.mpos.shared.helper.SdkBuildType
import io.mpos.shared.provider.di.module.AssetsHandlerModule
import io.mpos.shared.provider.di.module.AuthModule
import io.mpos.shared.provider.di.module.BackendOperationServiceModule
import io.mpos.shared.provider.di.module.DeviceInformationModule
import io.mpos.shared.provider.di.module.EventDispatcherModule
import io.mpos.shared.provider.di.module.FeatureToggleManagerProviderModule
import io.mpos.shared.provider.di.module.PlatformToolkitModule
import io.mpos.shared.updatecheck.ExecutorConfig
import io.mpos.shared.updatecheck.PeriodicalUpdateRunner
import io.mpos.transactionprovider.TransactionProvider

@Component(modules = [PlatformToolkitModule::class, DeviceInformationModule::class, AssetsHandlerModule::class, EventDispatcherModule::class])
interface SdkComponent {
    fun assetsLoader(): AssetsLoader
    fun defaultProviderComponentBuilder(): DefaultProviderComponent.Builder

    @Component.Builder
    interface Builder {
        fun platformToolkitModule(module: PlatformToolkitModule): Builder
        fun deviceInformationModule(module: DeviceInformationModule): Builder
        fun assetsHandlerModule(module: AssetsHandlerModule): Builder
        fun eventDispatcherModule(module: EventDispatcherModule): Builder
        @BindsInstance
        fun sdkBuildType(sdkBuildType: SdkBuildType): Builder
        fun build(): SdkComponent
    }
}

@Subcomponent(modules = [AuthModule::class, FeatureToggleManagerProviderModule::class, BackendOperationServiceModule::class])
interface DefaultProviderComponent {
    fun createDefaultProvider(): Provider
    fun createDefaultTransactionProvider(): TransactionProvider
    fun periodicalUpdateRunnerComponent(): PeriodicalUpdateRunnerComponent.Builder

    @Subcomponent.Builder
    interface Builder {
        fun authBoundaryModule(module: AuthModule): Builder
        fun featureToggleManagerProviderModule(module: FeatureToggleManagerProviderModule): Builder
        @BindsInstance
        fun providerMode(providerMode: ProviderMode): Builder
        fun backendOperationServiceModule(module: BackendOperationServiceModule): Builder
        fun build(): DefaultProviderComponent
    }
}

@Subcomponent
interface PeriodicalUpdateRunnerComponent {
    fun createPeriodicalUpdateRunner(): PeriodicalUpdateRunner

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun executorConfig(executorConfig: ExecutorConfig): Builder
        fun build(): PeriodicalUpdateRunnerComponent
    }
}
