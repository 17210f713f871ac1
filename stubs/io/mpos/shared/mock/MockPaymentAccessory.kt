// Stand-in for the SDK core's mock terminal and its link.
package io.mpos.shared.mock

import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.mock.MockConfiguration
import io.mpos.mock.MockDelay
import io.mpos.shared.accessories.payment.AbstractPaymentAccessory
import io.mpos.shared.communicationmodules.CommunicationModule
import io.mpos.shared.config.DelayConfig

class MockCommunicationModule(
    mockConfiguration: MockConfiguration,
    accessoryParameters: AccessoryParameters,
    mockDelay: MockDelay
) : CommunicationModule

class MockPaymentAccessory(
    mockConfiguration: MockConfiguration,
    communicationModule: CommunicationModule,
    mockDelay: MockDelay,
    delayConfig: DelayConfig
) : AbstractPaymentAccessory(communicationModule)
