/*
 * Provides a stable per-installation identifier in place of a hardware serial number. It is a
 * random UUID stored under the key uuid in a properties file, and it is created on first use if
 * absent. The streams come from injectable factories, which default to device.properties in the
 * working directory. The value is computed once per instance and cached.
 */
package io.mpos.java.util

import io.mpos.logger.Log

import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.Properties
import java.util.UUID

internal class HardwareGeneric(
    private val inputStream: () -> InputStream = { FileInputStream(PROPERTIES_FILE_PATH) },
    private val outputStream: () -> OutputStream = { FileOutputStream(PROPERTIES_FILE_PATH) }
): HardwareSerialNumber {

    // Computed once; a missing or empty stored value is replaced with a new UUID, and if writing
    // it fails the result is null for the life of this instance, since lazy caches null too.
    private val _serialNumber: String? by lazy {
        var uuid = readUuid()
        if (uuid.isNullOrEmpty()) {
            uuid = UUID.randomUUID().toString()
            if (!writeUuid(uuid)) {
                uuid = null
            }
        }

        uuid
    }

    override fun getSerialNumber(): String? {
        return _serialNumber.also {
            if (it == null) {
                Log.w(TAG, "Cannot find computer serial number")
            }
        }
    }

    private fun readUuid(): String? {
        val properties = Properties()
        return try {
            // A missing file makes FileInputStream throw FileNotFoundException, an IOException, so
            // it reads as null and leads to a new UUID.
            inputStream().use { maybeStream ->
                properties.load(maybeStream)
                properties.getProperty(PROPERTIES_UUID_KEY)
            }
        } catch (e: IOException) {
            null
        }
    }

    private fun writeUuid(uuidString: String): Boolean {
        // A fresh Properties holds only uuid, and the default FileOutputStream truncates, so
        // storing replaces any other keys in the file.
        val properties = Properties()
        return try {
            outputStream().use {
                properties.setProperty(PROPERTIES_UUID_KEY, uuidString)
                properties.store(it, null)
                true
            }
        } catch (e: IOException) {
            Log.w(TAG, "Error persisting serial number: $e")
            false
        }
    }

    companion object {
        private const val TAG = "HardwareGeneric"
        private const val PROPERTIES_UUID_KEY = "uuid"
        private const val PROPERTIES_FILE_PATH = "device.properties"
    }
}
