// Stand-in for the serial port link library, which the accessory factory loads by name. It opens no port.
package io.mpos.comlinks.serialport

import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.shared.communicationmodules.CommunicationModule

class SerialPortCommunicationModule(accessoryParameters: AccessoryParameters) : CommunicationModule
