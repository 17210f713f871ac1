/*
 * Opens a JDBC SQLite driver on a database file and brings its schema to the current version
 * through SchemaMigrator before returning it. By default the file lives in the SDK files directory
 * and existing data is kept.
 */
package io.mpos.java.core.obfuscated

import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.sqlite.driver.JdbcSqliteDriver
import io.mpos.java.shared.JavaDeviceInformation
import io.mpos.logger.logInfo
import io.mpos.platform.SqlDriverFactory
import java.io.File
import java.io.IOException
import java.nio.file.Files
import java.util.UUID

class FileSqlDriverFactory @JvmOverloads constructor(
        private val directory: File = JavaDeviceInformation.getSdkFilesDir(),
        private val schemaMigrator: SchemaMigrator = SchemaMigrator,
        private val deleteExisting: Boolean = false,
        private val useTempFile: Boolean = false
) : SqlDriverFactory {

    override fun createSqliteDriver(
            schema: SqlDriver.Schema,
            dbFileName: String
    ): SqlDriver {
        directory.mkdirs()
        val dbFile = if (!useTempFile) {
            File(directory, dbFileName)
        } else {
            // Temp files are created in the system temp directory rather than in directory, and
            // the random UUID keeps names distinct between calls.
            File.createTempFile(dbFileName + UUID.randomUUID(), null)
        }
        if (deleteExisting) {
            // Deletion happens before the driver opens the file, so the migrator then reads
            // user_version 0 and creates a fresh schema.
            deleteDatabase(dbFile.absolutePath)
        }

        return JdbcSqliteDriver("jdbc:sqlite:" + dbFile.absolutePath).apply {
            schemaMigrator.migrate(schema, this)
        }
    }
    private fun deleteDatabase(path: String) {
        try {
            Files.deleteIfExists(File(path).toPath())
            logInfo(tag = "JavaSQL", message = "Removing database: $path")
        } catch (exception: IOException) {
            logInfo(tag = "JavaSQL", message = "Failed to remove database: $path, error message: ${exception.message}")
        }
    }

}
