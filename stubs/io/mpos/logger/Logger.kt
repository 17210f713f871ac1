// Stand-in for the SDK core's logger: the installed Logger receives what Log and logInfo report.
package io.mpos.logger

import com.visa.logger.LogEvent
import com.visa.logger.LogLevel

abstract class Logger(private val level: LogLevel) {

    abstract fun consume(event: LogEvent)

    /** Events below this logger's level are dropped. */
    fun log(event: LogEvent) {
        if (event.logLevel >= level) {
            consume(event)
        }
    }

    companion object {
        @Volatile
        internal var installed: Logger? = null

        @JvmStatic
        fun setLogger(logger: Logger) {
            installed = logger
        }
    }
}

object Log {
    @JvmStatic
    fun i(tag: String, message: String) = log(LogLevel.INFO, tag, message, null)

    @JvmStatic
    fun w(tag: String, message: String) = log(LogLevel.WARN, tag, message, null)

    @JvmStatic
    @JvmOverloads
    fun e(tag: String, message: String, throwable: Throwable? = null) = log(LogLevel.ERROR, tag, message, throwable)

    private fun log(level: LogLevel, tag: String, message: String, throwable: Throwable?) {
        Logger.installed?.log(LogEvent(level, tag, message, throwable))
    }
}

fun logInfo(tag: String, message: String) = Log.i(tag, message)
