package io.mpos.java.util;

import io.mpos.logger.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

class ProcessExecutorJava implements ProcessExecutor {

    private static final String TAG = "ProcessExecutorJava";

    @Override
    public InputStream executeCommand(String... command) {
        Process process = null;

        try {
            // The arguments go straight to the process with no shell, and process stays null if it
            // cannot be started. Stderr is discarded, so a full stderr pipe cannot block the command.
            process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        } catch (IOException e) {
            Log.i(TAG, "Error executing command: " + e);
        }
        if (process == null) {
            return null;
        }
        OutputStream processOutputStream = process.getOutputStream();
        InputStream processInputStream = process.getInputStream();
        try {
            // Closing stdin gives the command end of input, so it does not wait on it. The caller
            // owns the returned stdout.
            processOutputStream.close();
        } catch (IOException ignored) {
        }

        return processInputStream;
    }

}
