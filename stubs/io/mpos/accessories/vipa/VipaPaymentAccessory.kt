// Stand-in for the VERIFONE_VIPA terminal library, which the accessory factory loads by name.
package io.mpos.accessories.vipa

import io.mpos.shared.accessories.payment.AbstractPaymentAccessory
import io.mpos.shared.communicationmodules.CommunicationModule

class VipaPaymentAccessory(communicationModule: CommunicationModule) : AbstractPaymentAccessory(communicationModule)
