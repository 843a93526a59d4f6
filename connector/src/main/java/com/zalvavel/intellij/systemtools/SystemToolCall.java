/*
 * Runs a system tool command and returns a typed result; the process executor and the output
 * analyzer are supplied through setters.
 */
package com.zalvavel.intellij.systemtools;

import com.zalvavel.intellij.systemtools.os.ProcessExecutor;

import java.util.List;

public interface SystemToolCall<T> {

    void setProcessExecutor(ProcessExecutor processExecutor);

    void setSystemToolOutputAnalyzer(SystemToolOutputAnalyzer<T> systemToolOutputAnalyzer);

    SystemToolCallResult<T> callSystemTool(List<String> systemToolCommands) throws SystemToolCallException;
}
