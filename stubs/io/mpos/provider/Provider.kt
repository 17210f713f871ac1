// Stand-in for the SDK core's provider: it keeps what the dependency graph hands it, and holds no
// payment logic.
package io.mpos.provider

import com.visa.auth.SDKAuthProvider
import io.mpos.featuretoggles.Storage
import io.mpos.platform.MainScopeProvider
import io.mpos.platform.PlatformToolkit
import javax.inject.Inject

enum class ProviderMode { UNKNOWN, MOCK, TEST, LIVE }

class ProviderOptions(val merchantIdentifier: String, val merchantSecretKey: String, val providerMode: ProviderMode)

class ProviderOptionsFactory {
    fun createProviderOptions(merchantIdentifier: String, merchantSecretKey: String, providerMode: ProviderMode) =
        ProviderOptions(merchantIdentifier, merchantSecretKey, providerMode)
}

class Provider @Inject constructor(
    val providerMode: ProviderMode,
    val sdkAuthProvider: SDKAuthProvider,
    val featureToggleStorage: Storage,
    val platformToolkit: PlatformToolkit,
    val mainScopeProvider: MainScopeProvider
)
