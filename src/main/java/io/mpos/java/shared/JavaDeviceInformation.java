/*
 * Describes the host computer to the SDK. The operating system is detected from the os.name
 * property and the version is read from os.version. The device identifier comes from Hardware
 * using the detected system. Manufacturer and device name both report the operating system name,
 * and the locale is the JVM default at each call rather than a stored value.
 */
package io.mpos.java.shared;

import io.mpos.java.core.obfuscated.JavaSdkInformation;
import io.mpos.java.util.Hardware;
import io.mpos.platform.DeviceInformation;
import io.mpos.platform.SdkInformation;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.jetbrains.annotations.NotNull;

public class JavaDeviceInformation implements DeviceInformation {

    private static final String SDK_DIRECTORY_NAME = ".com.example.sdk";
    /**
     * Field initialisers run before the constructor body, so the operating system is already known
     * when the constructor passes it to Hardware.getSerialNumber.
     */
    private DeviceInformation.OperatingSystem operatingSystem = this.fetchOperatingSystem();
    private String version;
    private String deviceIdentifier;

    public JavaDeviceInformation() {
        this.version = System.getProperty("os.version");
        this.deviceIdentifier = Hardware.getSerialNumber(this.operatingSystem);
    }

    /**
     * Resolves the SDK directory directly under the user's home folder; it only builds the path
     * and does not create the directory.
     */
    public static File getSdkFilesDir() {
        String userHomeDirectory = System.getProperty("user.home");

        return new File(userHomeDirectory, SDK_DIRECTORY_NAME);
    }

    @Override
    public String getDeviceIdentifier() {
        return this.deviceIdentifier;
    }

    @Override
    public DeviceInformation.OperatingSystem getOperatingSystem() {
        return this.operatingSystem;
    }

    @Override
    public String getManufacturer() {
        return operatingSystem.toString();
    }

    @Override
    public String getDeviceName() {
        return operatingSystem.toString();
    }

    @Override
    public String getVersion() {
        return this.version;
    }

    @NotNull
    @Override
    public Locale getLocale() {
        return Locale.getDefault();
    }

    @Override
    public DateFormat getISO8601DateFormat() {
        // Creates a new instance on each call, since SimpleDateFormat holds mutable state; the XXX
        // pattern writes the zone offset with a colon, such as +01:00, or Z for UTC.
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
    }

    @Override
    public SdkInformation getSdkInformation() {
        return new JavaSdkInformation();
    }


    private DeviceInformation.OperatingSystem fetchOperatingSystem() {
        // A missing os.name falls back to "generic", which matches no prefix and yields GENERIC;
        // lower-casing lets "Mac OS X" match the "mac" prefix.
        String os = System.getProperty("os.name", "generic").toLowerCase();

        if (os.startsWith("windows")) {
            return DeviceInformation.OperatingSystem.WINDOWS;
        }

        if (os.startsWith("linux")) {
            return DeviceInformation.OperatingSystem.LINUX;
        }

        if (os.startsWith("mac") || os.startsWith("darwin")) {
            return DeviceInformation.OperatingSystem.OSX;
        }

        return DeviceInformation.OperatingSystem.GENERIC;
    }
}
