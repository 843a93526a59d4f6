/*
 * Runs one system tool. Both setters must be called before callSystemTool, which starts the
 * process, lets the analyzer read its output, then requires a zero exit code before returning the
 * analyzer's result.
 */
package com.zalvavel.intellij.systemtools;

import com.zalvavel.intellij.systemtools.os.ProcessExecutor;

import java.io.IOException;
import java.util.List;

/**
 * Runs the system tool with the process executor and hands its output to the output analyzer.
 */
public class ProcessSystemToolCall<T> implements SystemToolCall<T> {

    private ProcessExecutor processExecutor;
    private SystemToolOutputAnalyzer<T> systemToolOutputAnalyzer;

    @Override
    public void setProcessExecutor(ProcessExecutor processExecutor) {
        this.processExecutor = processExecutor;
    }

    @Override
    public void setSystemToolOutputAnalyzer(SystemToolOutputAnalyzer<T> systemToolOutputAnalyzer) {
        this.systemToolOutputAnalyzer = systemToolOutputAnalyzer;
    }

    @Override
    public SystemToolCallResult<T> callSystemTool(List<String> systemToolCommands) throws SystemToolCallException {
        // Built before the try, so every failure message can name the command.
        String command = new SystemToolsHelper().systemToolCommandAsString(systemToolCommands);
        try {
            Process process = processExecutor.execute(systemToolCommands);
            // The output goes to the analyzer before waitFor; waiting first could stall a tool
            // whose output pipe fills up unread.
            systemToolOutputAnalyzer.analyzeSystemToolOutput(process.getInputStream());
            int exitCode = process.waitFor();
            // A non-zero exit fails the call even when the output was analyzed.
            if (exitCode != 0) {
                throw new SystemToolCallException(String.format("[%s] exited with code %d", command, exitCode));
            }
            return new SystemToolCallResult<T>(systemToolOutputAnalyzer.reportAnalysisResult());
        } catch (IOException | TextAnalysisException e) {
            throw new SystemToolCallException(String.format("[%s] failed: %s", command, e.getMessage()), e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that the interruption cleared, so callers can still see
            // it.
            Thread.currentThread().interrupt();
            throw new SystemToolCallException(String.format("[%s] was interrupted", command), e);
        }
    }
}
