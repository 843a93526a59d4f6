/*
 * Reads a tool's whole output as a list of lines and hands it to the configured TextAnalysis,
 * keeping the result for reportAnalysisResult.
 */
package com.zalvavel.intellij.systemtools.output;

import com.zalvavel.intellij.systemtools.SystemToolOutputAnalyzer;
import com.zalvavel.intellij.systemtools.TextAnalysis;
import com.zalvavel.intellij.systemtools.TextAnalysisException;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class MultilineTextOutputAnalyzer<T> implements SystemToolOutputAnalyzer<T> {

    private TextAnalysis<T,List<String>> textAnalysis;
    /**
     * Null until analyzeSystemToolOutput succeeds; each later analysis replaces it.
     */
    private T result;

    public void setTextAnalysis(TextAnalysis<T, List<String>> textAnalysis) {
        this.textAnalysis = textAnalysis;
    }

    @Override
    public void analyzeSystemToolOutput(InputStream systemToolOutput) throws IOException, TextAnalysisException {
        // setTextAnalysis must be called first. This IOUtils overload decodes the lines with the
        // platform default charset.
        List<String> lines = new ArrayList<>(IOUtils.readLines(systemToolOutput));
        result = textAnalysis.analyseText(lines);
    }

    @Override
    public T reportAnalysisResult() {
        return result;
    }

}
