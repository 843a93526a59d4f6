/*
 * getCurrentProcessPid wires a multi-line output analyzer and a process executor into a
 * ProcessSystemToolCall. It runs the shell command and returns the first output line made only of
 * digits.
 */
package com.zalvavel.intellij.systemtools.process;

import com.google.common.collect.ImmutableList;
import com.zalvavel.intellij.connector.LogAdapter;
import com.zalvavel.intellij.systemtools.ProcessSystemToolCall;
import com.zalvavel.intellij.systemtools.SystemToolCall;
import com.zalvavel.intellij.systemtools.SystemToolCallException;
import com.zalvavel.intellij.systemtools.TextAnalysis;
import com.zalvavel.intellij.systemtools.TextAnalysisException;
import com.zalvavel.intellij.systemtools.os.ProcessExecutor;
import com.zalvavel.intellij.systemtools.output.MultilineTextOutputAnalyzer;

import java.util.List;

/**
 * Finds this JVM's process id: a shell started by this JVM prints its parent process id.
 */
public class ProcessTool {

    /**
     * ProcessBuilder starts sh directly, so $PPID expands to this JVM's id; an sh must be on the
     * path.
     */
    private static final List<String> PARENT_PID_COMMAND = ImmutableList.of("sh", "-c", "echo $PPID");

    private final LogAdapter logger;

    public ProcessTool(LogAdapter logger) {
        this.logger = logger;
    }

    public Long getCurrentProcessPid() {
        MultilineTextOutputAnalyzer<Long> outputAnalyzer = new MultilineTextOutputAnalyzer<Long>();
        outputAnalyzer.setTextAnalysis(new TextAnalysis<Long, List<String>>() {
            @Override
            public Long analyseText(List<String> lines) throws TextAnalysisException {
                for (String line : lines) {
                    // Lines are trimmed and the first all-digit one wins, so output " 4242" gives
                    // 4242 and any text lines around it are skipped.
                    if (line.trim().matches("\\d+")) {
                        return Long.valueOf(line.trim());
                    }
                }
                // Reaches callers wrapped in a SystemToolCallException, just like a non-zero exit
                // does.
                throw new TextAnalysisException("No process id in output " + lines);
            }
        });

        SystemToolCall<Long> systemToolCall = new ProcessSystemToolCall<Long>();
        systemToolCall.setProcessExecutor(new ProcessExecutor());
        systemToolCall.setSystemToolOutputAnalyzer(outputAnalyzer);
        try {
            return systemToolCall.callSystemTool(PARENT_PID_COMMAND).getResult();
        } catch (SystemToolCallException e) {
            // Every failure is logged and rethrown unchecked, so callers get an
            // IllegalStateException instead of a checked exception.
            logger.error("Could not find the current process id", e);
            throw new IllegalStateException("Could not find the current process id", e);
        }
    }
}
