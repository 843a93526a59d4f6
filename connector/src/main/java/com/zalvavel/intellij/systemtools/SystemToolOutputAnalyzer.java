/*
 * Two-step contract: first consume a tool's output stream, then report the typed result.
 */
package com.zalvavel.intellij.systemtools;

import java.io.IOException;
import java.io.InputStream;

public interface SystemToolOutputAnalyzer<T> {

    void analyzeSystemToolOutput(InputStream systemToolOutput) throws IOException, TextAnalysisException;

    T reportAnalysisResult();

}
