/*
 * Checks that JavaMposLogger hands each event to SLF4J at its own level and that SLF4J's
 * per-logger levels still filter. Levels are set before logging: AllLevels at trace and WarnOnly
 * at warn. The logger itself is at TRACE, so any line that is dropped was dropped by SLF4J. Output
 * lines read "[main] LEVEL source - message".
 */
package io.mpos.logger

import com.visa.logger.LogEvent
import com.visa.logger.LogLevel
import io.mpos.java.stderrOf
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test

class JavaMposLoggerTest {

    @Test
    fun `each level reaches SLF4J with the stack trace appended, levels SLF4J leaves out are dropped`() {
        System.setProperty("org.slf4j.simpleLogger.log.AllLevels", "trace")
        System.setProperty("org.slf4j.simpleLogger.log.WarnOnly", "warn")
        val logger = JavaMposLogger(LogLevel.TRACE)
        val logged = stderrOf {
            LogLevel.values().forEach { logger.consume(LogEvent(it, "AllLevels", "at $it")) }
            logger.consume(LogEvent(LogLevel.ERROR, "AllLevels", "failed", IllegalStateException("cause")))
            logger.consume(LogEvent(LogLevel.INFO, "WarnOnly", "dropped"))
            logger.consume(LogEvent(LogLevel.WARN, "WarnOnly", "kept"))
        }.lines()

        assertEquals(LogLevel.values().map { "[main] $it AllLevels - at $it" }, logged.take(5))
        assertEquals("[main] ERROR AllLevels - failed", logged[5])
        // The stack trace follows the message line: first the exception, then its top frame in
        // this test class.
        assertTrue(logged[6].startsWith("java.lang.IllegalStateException: cause"), logged[6])
        assertTrue(logged[7].trim().startsWith("at io.mpos.logger.JavaMposLoggerTest"), logged[7])
        assertEquals(listOf("[main] WARN WarnOnly - kept"), logged.filter { it.contains("WarnOnly") })
    }
}
