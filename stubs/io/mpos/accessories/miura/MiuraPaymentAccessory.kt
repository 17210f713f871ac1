// Stand-in for the MIURA_MPI terminal library, which the accessory factory loads by name.
package io.mpos.accessories.miura

import io.mpos.shared.accessories.payment.AbstractPaymentAccessory
import io.mpos.shared.communicationmodules.CommunicationModule

class MiuraPaymentAccessory(communicationModule: CommunicationModule) : AbstractPaymentAccessory(communicationModule)
