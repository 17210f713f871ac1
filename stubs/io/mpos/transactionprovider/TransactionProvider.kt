// Stand-in for the SDK core's transaction provider: it keeps what the dependency graph hands it.
package io.mpos.transactionprovider

import com.visa.auth.SDKAuthProvider
import io.mpos.network.api.BackendOperationService
import io.mpos.platform.PlatformToolkit
import io.mpos.provider.ProviderMode
import javax.inject.Inject

class TransactionProvider @Inject constructor(
    val providerMode: ProviderMode,
    val sdkAuthProvider: SDKAuthProvider,
    val backendOperationService: BackendOperationService?,
    val platformToolkit: PlatformToolkit
)
