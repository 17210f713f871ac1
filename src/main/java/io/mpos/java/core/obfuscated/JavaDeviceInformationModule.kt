/*
 * Supplies the graph's DeviceInformation, returning a new JavaDeviceInformation on every call.
 */
package io.mpos.java.core.obfuscated

import io.mpos.java.shared.JavaDeviceInformation
import io.mpos.platform.DeviceInformation
import io.mpos.shared.provider.di.module.DeviceInformationModule

class JavaDeviceInformationModule : DeviceInformationModule() {
    override fun deviceInformation(): DeviceInformation {
        return JavaDeviceInformation()
    }

}
