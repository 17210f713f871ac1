package io.mpos.java.core.obfuscated

import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.sqlite.driver.JdbcSqliteDriver
import io.mpos.logger.logInfo

object SchemaMigrator {

    fun migrate(schema: SqlDriver.Schema, driver: JdbcSqliteDriver) {
        val dbVersion = driver.readUserVersion()
        when {
            // SQLite starts user_version at 0, so 0 means a new database: the full schema is
            // created and its version stamped.
            dbVersion == 0 -> {
                logInfo(tag = "JavaSqlDriverFactory", message = "Creating database")
                schema.create(driver)
                driver.writeUserVersion(schema.version)
            }
            // For example, stored 2 with schema 4 runs migrate(2, 4) and then writes 4; a stored
            // version above the schema's goes to the else branch unchanged.
            dbVersion < schema.version -> {
                logInfo(tag = "JavaSqlDriverFactory", message = "Starting database migration from version $dbVersion -> ${schema.version}")
                schema.migrate(
                        driver,
                        oldVersion = dbVersion,
                        newVersion = schema.version
                )
                driver.writeUserVersion(schema.version)
            }
            else -> {
                logInfo(tag = "JavaSqlDriverFactory", message = "Database schema is up to date, version: $dbVersion")
            }
        }
    }

    private fun JdbcSqliteDriver.readUserVersion(): Int {
        return executeQuery(null, "PRAGMA user_version;", 0, null).use {
            val version = it.getLong(0)

            // A null column counts as version 0.
            version?.toInt() ?: 0
        }
    }

    private fun JdbcSqliteDriver.writeUserVersion(version: Int) {
        execute(null, "PRAGMA user_version = %d;".format(version), 0, null)
    }

}
