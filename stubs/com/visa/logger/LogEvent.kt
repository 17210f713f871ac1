// Stand-in for the SDK's logger package: the log levels and the event that a Logger consumes.
package com.visa.logger

enum class LogLevel { TRACE, DEBUG, INFO, WARN, ERROR }

class LogEvent(val logLevel: LogLevel, val source: String, val message: String, val throwable: Throwable? = null)

/** The throwable's stack trace as text, or null when the event has none. */
fun LogEvent.stacktrace(): String? = throwable?.stackTraceToString()
