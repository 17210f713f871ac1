// Stand-in for the SDK core's crash reporter: it logs an uncaught exception, then hands it on.
package io.mpos.logger.live.crashreporter

import io.mpos.logger.Log

object SdkUncaughtExceptionHandler {
    private const val TAG = "SdkUncaughtExceptionHandler"
    private var registered = false

    @Synchronized
    fun register() {
        if (registered) {
            return
        }
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            Log.e(TAG, "Uncaught exception in thread ${thread.name}", throwable)
            previous?.uncaughtException(thread, throwable)
        }
        registered = true
    }
}
