// Stand-in for the TCP link library, which the accessory factory loads by name. It opens no socket.
package io.mpos.comlinks.tcp

import io.mpos.accessories.parameters.AccessoryParameters
import io.mpos.shared.communicationmodules.CommunicationModule

class TcpCommunicationModule(accessoryParameters: AccessoryParameters) : CommunicationModule
