// Stand-in for the SDK core's accessory parameters.
package io.mpos.accessories.parameters

import io.mpos.accessories.AccessoryConnectionType
import io.mpos.accessories.AccessoryFamily
import java.util.Locale

class AccessoryParameters @JvmOverloads constructor(
    val accessoryFamily: AccessoryFamily,
    val accessoryConnectionType: AccessoryConnectionType = AccessoryConnectionType.UNKNOWN,
    val locale: Locale? = null,
    val idleText: String? = null,
    val isKeepAlive: Boolean = false
)
