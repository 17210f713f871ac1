/*
 * Reads the Mac's platform serial number by running ioreg and scanning its output for the
 * IOPlatformSerialNumber entry. A failure while running or parsing is logged and turned into null,
 * and any null result also logs a warning.
 */
package io.mpos.java.util

import io.mpos.logger.Log

import java.io.BufferedReader
import java.io.InputStreamReader

internal class Hardware4Mac(private val processExecutor: ProcessExecutor): HardwareSerialNumber {

    override fun getSerialNumber(): String? {
        return runCatching { readIoregSerialNumber() }
            .onFailure { Log.e(TAG, "", it.cause) }
            .getOrNull()
            .also {
                if (it == null) {
                    Log.w(TAG, "Cannot find computer serial number")
                }
            }
    }

    private fun readIoregSerialNumber(): String? {
        // A null stream from the executor gives null without reading anything.
        val stream = processExecutor.executeCommand("/usr/sbin/ioreg", "-l") ?: return null
        // use closes the reader and the process stream with it; the first matching line wins, so a
        // line "IOPlatformSerialNumber" = "C02XY1" gives C02XY1.
        return BufferedReader(InputStreamReader(stream)).use { reader ->
            reader.lineSequence().mapNotNull { line ->
                serialNumberRegex.find(line)?.groupValues?.get(1)
            }.firstOrNull()
        }
    }

    companion object {
        private const val TAG = "MacHardware"
        /**
         * \w+ matches only letters, digits and underscores, so a quoted value with other
         * characters does not match.
         */
        private val serialNumberRegex = "\"IOPlatformSerialNumber\" = \"(\\w+)\"".toRegex()
    }
}
