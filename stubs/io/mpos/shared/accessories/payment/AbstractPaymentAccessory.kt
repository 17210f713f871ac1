// Stand-in for the SDK core's payment terminal base: it keeps what it is given and talks to no device.
package io.mpos.shared.accessories.payment

import io.mpos.accessories.Accessory
import io.mpos.shared.communicationmodules.CommunicationModule
import java.util.Locale

abstract class AbstractPaymentAccessory(val communicationModule: CommunicationModule) : Accessory {
    override var locale: Locale? = null

    var idleText: String? = null
        private set

    var keepAlive = false
        private set

    override fun setIdleScreenText(text: String?) = setIdleScreenText(text, false)

    fun setIdleScreenText(text: String?, keepAlive: Boolean) {
        idleText = text
        this.keepAlive = keepAlive
    }
}
