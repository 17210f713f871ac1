/*
 * Tests FileSqlDriverFactory and FileKeyStorageProvider against a JUnit temporary directory. open
 * uses a fresh RecordingSchema for each call, so the returned steps show only what that one open
 * did, paired with the user_version it left.
 */
package io.mpos.java.core.obfuscated

import io.mpos.java.RecordingSchema
import io.mpos.java.userVersion
import java.io.File
import java.nio.file.Files
import java.nio.file.attribute.PosixFilePermissions
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir

class FileSqlDriverFactoryTest {

    @TempDir
    lateinit var dir: File

    private fun open(factory: FileSqlDriverFactory, version: Int): Pair<List<String>, Long?> {
        val schema = RecordingSchema(version)
        return factory.createSqliteDriver(schema, "store.db").use { schema.steps to it.userVersion() }
    }

    @Test
    fun `a new database is created, an older one migrated, a current one left alone`() {
        val factory = FileSqlDriverFactory(dir)
        // These three opens depend on each other: a new file runs create at version 1, version 3
        // then migrates 1 -> 3, and a second open at 3 runs nothing.
        assertEquals(listOf("create") to 1L, open(factory, 1))
        assertEquals(listOf("migrate 1 -> 3") to 3L, open(factory, 3))
        assertEquals(emptyList<String>() to 3L, open(factory, 3))
    }

    @Test
    fun `deleteExisting starts from an empty database, useTempFile keeps it out of the directory`() {
        open(FileSqlDriverFactory(dir), 1)
        // deleteExisting drops the version-1 file, so create runs again at 2.
        assertEquals(listOf("create") to 2L, open(FileSqlDriverFactory(dir, deleteExisting = true), 2))
        assertEquals(listOf("create") to 5L, open(FileSqlDriverFactory(dir, useTempFile = true), 5))
        // The temporary database at version 5 leaves nothing in dir, and the next open still finds
        // store.db at 2.
        assertEquals(listOf("store.db"), dir.list()!!.toList())
        assertEquals(emptyList<String>() to 2L, open(FileSqlDriverFactory(dir), 2))
    }
}

class FileKeyStorageProviderTest {

    @TempDir
    lateinit var dir: File

    @Test
    fun `the key file and its folder are the owner's alone, and a second provider reads the same key`() {
        val key = FileKeyStorageProvider(dir).getOrCreateKey()
        val keyFile = File(dir, "keys/offline_storage.key")
        // These checks need a POSIX file system.
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(keyFile.toPath())))
        assertEquals("rwx------", PosixFilePermissions.toString(Files.getPosixFilePermissions(keyFile.parentFile.toPath())))

        // Loosened permissions are expected to be set back to owner-only when the key is read
        // again, with the key unchanged.
        Files.setPosixFilePermissions(keyFile.toPath(), PosixFilePermissions.fromString("rw-rw-rw-"))
        val again = FileKeyStorageProvider(dir).getOrCreateKey()
        assertEquals(32, again.encoded.size)
        assertArrayEquals(key.encoded, again.encoded)
        assertEquals("rw-------", PosixFilePermissions.toString(Files.getPosixFilePermissions(keyFile.toPath())))
    }
}
