/*
 * Reads the BIOS serial number on Windows by running wmic through the injected ProcessExecutor and
 * taking the token that follows the "SerialNumber" header. The result is null, and a warning is
 * logged, when the command cannot start or no token follows the header.
 */
package io.mpos.java.util;

import io.mpos.logger.Log;

import java.io.InputStream;
import java.util.Scanner;

class Hardware4Win implements HardwareSerialNumber {

    private final ProcessExecutor processExecutor;

    private static final String TAG = "WindowsHardware";

    Hardware4Win(ProcessExecutor processExecutor) {
        this.processExecutor = processExecutor;
    }

    @Override
    public String getSerialNumber() {
        String serialNumber = readWmicBiosSerialNumber();
        if (serialNumber == null) {
            Log.w(TAG, "Cannot find computer serial number");
        }
        return serialNumber;
    }

    private String readWmicBiosSerialNumber() {
        String serialNumber = null;
        InputStream processInputStream = processExecutor.executeCommand("wmic", "bios", "get", "serialnumber");
        if (processInputStream == null) {
            return null;
        }

        try (Scanner sc = new Scanner(processInputStream)) {
            while (sc.hasNext()) {
                String next = sc.next();
                if ("SerialNumber".equals(next)) {
                    if (sc.hasNext()) {
                        // Scanner splits on whitespace, so output "SerialNumber\r\nABC123" gives
                        // "ABC123", and a serial containing spaces keeps only its first word.
                        serialNumber = sc.next().trim();
                        break;
                    }
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Error reading serial number:" + e);
        }

        return serialNumber;
    }

}
