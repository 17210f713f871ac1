/*
 * Looks up the machine serial number on Unix-like systems by running external commands through the
 * injected ProcessExecutor and scanning their text output. getSerialNumber tries dmidecode's
 * system table first and falls back to lshal only when that gives null; if both give null, that is
 * logged and null is returned. Each reader returns null when its command cannot be started, and
 * otherwise the text after the first line holding its marker.
 */
package io.mpos.java.util;

import io.mpos.logger.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

class Hardware4Nix implements HardwareSerialNumber {

    private final ProcessExecutor processExecutor;

    private static final String TAG = "NixHardware";

    Hardware4Nix(ProcessExecutor processExecutor) {
        this.processExecutor = processExecutor;
    }

    @Override
    public String getSerialNumber() {
        String serialNumber = readDmidecode();
        if (serialNumber == null) {
            serialNumber = readLshal();
        }
        if (serialNumber == null) {
            Log.w(TAG, "Cannot find computer serial number");
        }
        return serialNumber;
    }

    private String readDmidecode() {
        String serialNumber = null;
        InputStream processInputStream = processExecutor.executeCommand("dmidecode", "-t", "system");
        if (processInputStream == null) {
            return null;
        }
        String marker = "Serial Number:";

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(processInputStream))) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.contains(marker)) {
                    // The part after the marker becomes the result, so "\tSerial Number: ABC123"
                    // gives "ABC123". If the marker ends the line, split drops the trailing empty
                    // piece and [1] throws; the catch below logs it and null is returned.
                    serialNumber = line.split(marker)[1].trim();
                    break;
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Error reading serial number: " + e);
        }
        return serialNumber;
    }

    private String readLshal() {
        String serialNumber = null;

        InputStream processInputStream = processExecutor.executeCommand("lshal");
        if (processInputStream == null) {
            return null;
        }
        String marker = "system.hardware.serial =";

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(processInputStream))) {
            String line = null;
            while ((line = reader.readLine()) != null) {
                if (line.contains(marker)) {
                    // Strips lshal's "(string)" type tag and the quotes around the value, so "
                    // 'XYZ789'  (string)" gives "XYZ789".
                    serialNumber = line.split(marker)[1].replaceAll("\\(string\\)|(\\')", "").trim();
                    break;
                }
            }
        } catch (Exception e) {
            Log.i(TAG, "Error reading serial number:" + e);
        }
        return serialNumber;
    }

}
