package io.mpos.java.util;

import io.mpos.logger.Log;
import io.mpos.platform.DeviceInformation;

import java.util.HashMap;
import java.util.Map;

/**
 * Hardware device serial number detector
 *
 * Each strategy uses specific techniques to retrieve the serial number of the underlying machine
 */
public class Hardware {

    /**
     * One strategy per operating system; the three native ones each get their own
     * ProcessExecutorJava, while GENERIC runs no command.
     */
    private static Map<DeviceInformation.OperatingSystem, HardwareSerialNumber> strategies = new HashMap<DeviceInformation.OperatingSystem, HardwareSerialNumber>() {{
        put(DeviceInformation.OperatingSystem.WINDOWS, new Hardware4Win(new ProcessExecutorJava()));
        put(DeviceInformation.OperatingSystem.LINUX, new Hardware4Nix(new ProcessExecutorJava()));
        put(DeviceInformation.OperatingSystem.OSX, new Hardware4Mac(new ProcessExecutorJava()));
        put(DeviceInformation.OperatingSystem.GENERIC, new HardwareGeneric());
    }};

    private static final String TAG = "Hardware";

    /**
     * Retrieve the hardware serial number using the {@link io.mpos.java.util.HardwareSerialNumber} strategy of the given operating system
     *
     * @param operatingSystem based on which will be resolved the appropriate strategy
     * @return hardware serial number if found, otherwise the result of the generic strategy
     */
    public static String getSerialNumber(DeviceInformation.OperatingSystem operatingSystem) {
        HardwareSerialNumber serialNumberStrategy = strategies.get(operatingSystem);
        // A missing entry or a null result falls back to GENERIC. A native strategy that succeeds
        // is asked again below, so its commands run a second time.
        if ((serialNumberStrategy == null) || (serialNumberStrategy.getSerialNumber() == null)) {
            Log.w(TAG, "Couldn't resolve hardware serial number based on current operating system");
            serialNumberStrategy = strategies.get(DeviceInformation.OperatingSystem.GENERIC);
        }

        // The result comes from GENERIC whenever the native lookup gave null.
        return serialNumberStrategy.getSerialNumber();
    }
}
