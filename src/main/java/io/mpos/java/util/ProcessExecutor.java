package io.mpos.java.util;

import java.io.InputStream;

/**
 * Runs a command and hands back its standard output, or null when the command cannot be started.
 */
public interface ProcessExecutor {

    InputStream executeCommand(String... command);
}
