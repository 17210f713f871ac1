// Stand-in for the SDK core's accessory types. Card terminals are devices, not rebuilt here.
package io.mpos.accessories

import java.util.Locale

interface Accessory {
    var locale: Locale?
    fun setIdleScreenText(text: String?)
}

enum class AccessoryFamily { UNKNOWN, MOCK, MIURA_MPI, VERIFONE_VIPA }

/** BLUETOOTH has no implementation on this platform. */
enum class AccessoryConnectionType { UNKNOWN, TCP, SERIAL_PORT, BLUETOOTH }
