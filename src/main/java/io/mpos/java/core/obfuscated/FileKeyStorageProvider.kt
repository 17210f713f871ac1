package io.mpos.java.core.obfuscated

import io.mpos.platform.encryption.StorageKeyProvider
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermission
import javax.crypto.KeyGenerator
import javax.crypto.SecretKey
import javax.crypto.spec.SecretKeySpec

/**
 * Provides the AES key for the offline storage, reading it from the SDK files directory
 * or generating and storing a new one on first use.
 */
class FileKeyStorageProvider(
        private val sdkFilesDir: File
) : StorageKeyProvider {

    /**
     * Volatile so that the unlocked read in getOrCreateKey sees a key published by another thread.
     */
    @Volatile private var cachedKey: SecretKey? = null

    /**
     * Double-checked locking: the first read skips the lock once a key is cached. The second
     * check, under the lock, stops two threads from both generating and writing a key file. Once a
     * key is cached, this instance never reads the file again.
     */
    override fun getOrCreateKey(): SecretKey {
        cachedKey?.let { return it }
        return synchronized(this) {
            cachedKey ?: run {
                // If this file is missing, a fresh key is generated and written here, so removing
                // it means the next instance gets a different key.
                val keyFile = File(sdkFilesDir, "keys/offline_storage.key")
                val key = if (keyFile.exists()) {
                    // Restrict permissions on existing file
                    restrictPermissions(keyFile)
                    // Read the stored key
                    val keyBytes = keyFile.readBytes()
                    // The file's entire contents are used as the raw key. A 256-bit key is 32
                    // bytes.
                    SecretKeySpec(keyBytes, "AES")
                } else {
                    // Generate a new key
                    keyFile.parentFile?.let { parent ->
                        if (!parent.exists() && !parent.mkdirs()) {
                            // This is thrown while holding the lock, with cachedKey still unset,
                            // so the next call tries again.
                            throw IllegalArgumentException("Failed to create key storage directory: ${parent.absolutePath}")
                        }
                    }
                    KeyGenerator.getInstance("AES").apply {
                        // 256-bit AES. Its encoded form is the 32 raw bytes written to the file
                        // below.
                        init(256)
                    }.generateKey().also { generatedKey ->
                        // Store the key for future use
                        val keyBytes = generatedKey.encoded
                        // If restrictPermissions throws after this write, the file remains and
                        // cachedKey stays unset. The next call then reads the file back and
                        // retries the permission change.
                        keyFile.writeBytes(keyBytes)
                        // Restrict permissions on key file and its directory
                        restrictPermissions(keyFile)
                    }
                }
                // The key is cached only after the file exists and its permissions have been
                // restricted.
                cachedKey = key
                key
            }
        }
    }

    /**
     * POSIX permissions are tried first: 700 on the directory, 600 on the file. Without POSIX
     * support, the java.io.File flags are used instead. Each permission is cleared for everyone,
     * then granted back to the owner only. Clearing fails where the platform cannot deny that
     * permission, so only a false grant throws SecurityException. An IOException from
     * setPosixFilePermissions propagates to the caller.
     */
    private fun restrictPermissions(keyFile: File) {
        try {
                // Set directory permissions to 700 (owner:rwx) for the directory containing
                // the key file. The executable bit on the directory allows the owner
                // to traverse it (POSIX semantics).
                keyFile.parentFile?.toPath()?.let { dirPath ->
                    Files.setPosixFilePermissions(
                            dirPath,
                            setOf(
                                    PosixFilePermission.OWNER_READ,
                                    PosixFilePermission.OWNER_WRITE,
                                    PosixFilePermission.OWNER_EXECUTE
                            )
                    )
                }

                // Set file permissions to 600 (owner:rw-) for the key file
                Files.setPosixFilePermissions(
                        keyFile.toPath(),
                        setOf(
                                PosixFilePermission.OWNER_READ,
                                PosixFilePermission.OWNER_WRITE
                        )
                )
            } catch (e: UnsupportedOperationException) {
                // Filesystem does not support POSIX attributes, try non-POSIX permissions
                keyFile.parentFile?.let { parent ->
                    parent.setReadable(false, false)
                    parent.setWritable(false, false)
                    parent.setExecutable(false, false)
                    val dirPermsOk = parent.setReadable(true, true) &&
                            parent.setWritable(true, true) &&
                            parent.setExecutable(true, true)
                    if (!dirPermsOk) {
                        throw SecurityException("Failed to restrict permissions on key directory: ${parent.absolutePath}")
                    }
                }

                // Only read and write are narrowed on the file. Its executable flags are left as
                // they are.
                keyFile.setReadable(false, false)
                keyFile.setWritable(false, false)
                val filePermsOk = keyFile.setReadable(true, true) &&
                        keyFile.setWritable(true, true)
                if (!filePermsOk) {
                    throw SecurityException("Failed to restrict permissions on key file: ${keyFile.absolutePath}")
                }
            }
    }
}
