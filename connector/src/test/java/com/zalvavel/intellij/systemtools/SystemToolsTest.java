/*
 * Runs real sh processes. One test checks ProcessTool against the id the JDK reports for this JVM.
 * The other checks that a non-zero exit and unreadable output both come out of
 * ProcessSystemToolCall as SystemToolCallException.
 */
package com.zalvavel.intellij.systemtools;

import com.zalvavel.intellij.connector.LogAdapter;
import com.zalvavel.intellij.systemtools.os.ProcessExecutor;
import com.zalvavel.intellij.systemtools.output.MultilineTextOutputAnalyzer;
import com.zalvavel.intellij.systemtools.process.ProcessTool;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class SystemToolsTest {

    @Test
    public void processToolFindsThisJvmsId() {
        // A logger that does nothing; nothing it receives is checked.
        LogAdapter logger = (LogAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{LogAdapter.class}, (proxy, method, args) -> null);

        assertEquals(Long.valueOf(ProcessHandle.current().pid()), new ProcessTool(logger).getCurrentProcessPid());
    }

    @Test
    public void failingToolAndUnreadableOutputSurfaceAsSystemToolCallException() {
        try {
            // The output 42 parses, so only exit code 3 can cause this failure.
            call("echo 42; exit 3");
            fail("a failing tool must raise");
        } catch (SystemToolCallException e) {
            assertTrue(e.getMessage().contains("exited with code 3"));
        }

        try {
            // The exit code is 0, so the failure comes from analysis and keeps the
            // TextAnalysisException as its cause.
            call("echo no number here");
            fail("unreadable output must raise");
        } catch (SystemToolCallException e) {
            assertTrue(e.getCause() instanceof TextAnalysisException);
        }
    }

    private Long call(String script) throws SystemToolCallException {
        MultilineTextOutputAnalyzer<Long> analyzer = new MultilineTextOutputAnalyzer<Long>();
        analyzer.setTextAnalysis(new TextAnalysis<Long, List<String>>() {
            @Override
            public Long analyseText(List<String> lines) throws TextAnalysisException {
                // Only the first line is checked, untrimmed, and empty output is rejected as well.
                if (lines.isEmpty() || !lines.get(0).matches("\\d+")) {
                    throw new TextAnalysisException("not a number: " + lines);
                }
                return Long.valueOf(lines.get(0));
            }
        });
        SystemToolCall<Long> call = new ProcessSystemToolCall<Long>();
        call.setProcessExecutor(new ProcessExecutor());
        call.setSystemToolOutputAnalyzer(analyzer);
        // The script goes to sh -c as one argument, so semicolons separate shell commands.
        return call.callSystemTool(Arrays.asList("sh", "-c", script)).getResult();
    }
}
