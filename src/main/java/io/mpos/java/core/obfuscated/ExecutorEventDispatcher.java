/*
 * Passes each fired event straight to the supplied ExecutorService, so events run on that
 * executor's threads and in whatever order it chooses.
 */
package io.mpos.java.core.obfuscated;

import io.mpos.platform.EventDispatcher;

import java.util.concurrent.ExecutorService;

/**
 * Simple Executor service based implementation of {@link io.mpos.platform.EventDispatcher}.
 */

public class ExecutorEventDispatcher implements EventDispatcher {

    private final ExecutorService executor;

    public ExecutorEventDispatcher(ExecutorService executor) {
        this.executor = executor;
    }

    @Override
    public void fire(Runnable event) {
        executor.execute(event);
    }
}
