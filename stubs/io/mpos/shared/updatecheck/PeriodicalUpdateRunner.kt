// Stand-in for the SDK core's update check: the runner keeps its configuration and checks nothing,
// since the terminals and the backend are not here.
package io.mpos.shared.updatecheck

import com.visa.auth.SDKAuthProvider
import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.provider.ProviderMode
import javax.inject.Inject

class ExecutorConfig(val accessoryParameters: List<AccessoryParameters>, val period: Long, val initialDelay: Long)

class PeriodicalUpdateRunner @Inject constructor(
    val executorConfig: ExecutorConfig,
    val providerMode: ProviderMode,
    val sdkAuthProvider: SDKAuthProvider
)
