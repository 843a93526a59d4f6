package com.zalvavel.intellij.systemtools.os;

import java.io.IOException;
import java.util.List;

/**
 * Starts a system tool as an operating system process, with its error output merged into its output.
 */
public class ProcessExecutor {

    public Process execute(List<String> systemToolCommands) throws IOException {
        return new ProcessBuilder(systemToolCommands).redirectErrorStream(true).start();
    }
}
