/*
 * Forwards log events to SLF4J: consume picks a logging function for the event's source and level,
 * then writes the message, with the formatted stack trace appended on a new line when there is
 * one. Levels that SLF4J has disabled for that source map to a function that does nothing.
 */
package io.mpos.logger

import com.visa.logger.LogEvent
import com.visa.logger.LogLevel
import com.visa.logger.stacktrace
import org.slf4j.LoggerFactory

class JavaMposLogger(level: LogLevel) : Logger(level) {
    override fun consume(event: LogEvent) {
        val slf4jLogFunction = getSlf4jLogFunction(event)
        val formattedStacktrace = event.stacktrace()
        if (formattedStacktrace != null) {
            slf4jLogFunction("${event.message}\n$formattedStacktrace")
        } else {
            slf4jLogFunction(event.message)
        }
    }

    /**
     * Looks up the SLF4J logger for the event source on each call. For example, a DEBUG event
     * whose logger has debug disabled falls through to noop.
     */
    private fun getSlf4jLogFunction(event: LogEvent): (String) -> Unit {
        val logger = LoggerFactory.getLogger(event.source)
        return when {
            event.logLevel == LogLevel.TRACE && logger.isTraceEnabled -> { message -> logger.trace(message) }
            event.logLevel == LogLevel.DEBUG && logger.isDebugEnabled -> { message -> logger.debug(message) }
            event.logLevel == LogLevel.INFO && logger.isInfoEnabled -> { message -> logger.info(message) }
            event.logLevel == LogLevel.WARN && logger.isWarnEnabled -> { message -> logger.warn(message) }
            event.logLevel == LogLevel.ERROR && logger.isErrorEnabled -> { message -> logger.error(message) }
            else -> noop
        }
    }

    private val noop: (String) -> Unit = { }
}
