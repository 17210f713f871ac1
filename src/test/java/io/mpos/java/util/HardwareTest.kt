/*
 * Tests the serial-number strategies with replayed command output instead of real processes.
 * replaying maps a command line, joined with spaces, to its text; an unlisted command yields null,
 * standing for a command that could not be started. The generic strategy is given stream suppliers
 * over a temporary file.
 */
package io.mpos.java.util

import io.mpos.platform.DeviceInformation.OperatingSystem
import java.io.File
import java.io.IOException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class HardwareTest {

    /** Replays the given output for each command line; an unknown command could not be started. */
    private fun replaying(vararg outputs: Pair<String, String>) =
        ProcessExecutor { command -> outputs.toMap()[command.joinToString(" ")]?.byteInputStream() }

    @Test
    fun `Linux reads dmidecode, then lshal, and gives null when both fail`() {
        // The trailing space after ABC123 is expected to be trimmed.
        val dmidecode = "dmidecode -t system" to "System Information\n\tManufacturer: ACME\n\tSerial Number: ABC123 \n"
        val lshal = "lshal" to "  system.hardware.serial = 'XYZ789'  (string)\n"
        assertEquals("ABC123", Hardware4Nix(replaying(dmidecode, lshal)).serialNumber)
        // When the dmidecode output has no serial line, the value falls back to lshal's, taken
        // from between the quotes.
        assertEquals("XYZ789", Hardware4Nix(replaying("dmidecode -t system" to "no serial here\n", lshal)).serialNumber)
        assertNull(Hardware4Nix(replaying()).serialNumber)
    }

    @Test
    fun `Windows reads wmic and macOS reads ioreg`() {
        // The value is the line after the header; a header alone gives null.
        assertEquals("PF1ABCD", Hardware4Win(replaying("wmic bios get serialnumber" to "SerialNumber  \r\nPF1ABCD  \r\n")).serialNumber)
        assertNull(Hardware4Win(replaying("wmic bios get serialnumber" to "SerialNumber\r\n")).serialNumber)
        // Only the IOPlatformSerialNumber line counts; the UUID line is skipped.
        val ioreg = "    | \"IOPlatformUUID\" = \"1234\"\n    | \"IOPlatformSerialNumber\" = \"C02XY1\"\n"
        assertEquals("C02XY1", Hardware4Mac(replaying("/usr/sbin/ioreg -l" to ioreg)).getSerialNumber())
        assertNull(Hardware4Mac(replaying()).getSerialNumber())
    }

    @Test
    fun `the generic UUID is kept across instances, and null when it cannot be kept`(@TempDir dir: File) {
        val file = File(dir, "device.properties")
        val first = HardwareGeneric({ file.inputStream() }, { file.outputStream() }).getSerialNumber()
        assertNotNull(first)
        assertEquals(first, HardwareGeneric({ file.inputStream() }, { file.outputStream() }).getSerialNumber())
        // Both streams fail, so there is nothing to read or keep and the result is null.
        assertNull(HardwareGeneric({ throw IOException("no file") }, { throw IOException("read-only") }).getSerialNumber())
    }

    @Test
    fun `an operating system without a strategy falls back to the generic one`() {
        // null gets the same value as GENERIC, which relies on the generic UUID being kept between
        // calls.
        assertEquals(Hardware.getSerialNumber(OperatingSystem.GENERIC), Hardware.getSerialNumber(null))
    }
}
