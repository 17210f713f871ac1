/*
 * Provides the JVM event dispatcher and main coroutine scope, each backed by its own single-thread
 * executor, so work on each runs one task at a time in submission order.
 */
package io.mpos.java.core.obfuscated

import io.mpos.platform.EventDispatcher
import io.mpos.platform.MainScopeProvider
import io.mpos.shared.provider.di.module.EventDispatcherModule
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlinx.coroutines.asCoroutineDispatcher

class JavaEventDispatcherModule : EventDispatcherModule() {
    /**
     * Events run on one dedicated thread, named through createDispatcherThread so it can be picked
     * out in thread dumps.
     */
    override fun provideEventDispatcher(executorService: ExecutorService): EventDispatcher {
        val executor = Executors.newSingleThreadExecutor(::createDispatcherThread)
        return ExecutorEventDispatcher(executor)
    }

    override fun provideCoroutineScopes(): MainScopeProvider {
        val service = Executors.newSingleThreadExecutor()
        return MainScopeProvider(service.asCoroutineDispatcher())
    }

    private fun createDispatcherThread(runnable: Runnable): Thread {
        return Thread(runnable, "io.payworks.mpos-event.dispatcher")
    }

}
