/*
 * Raised when a tool's output text can't be turned into a result.
 */
package com.zalvavel.intellij.systemtools;

public class TextAnalysisException extends Exception {

    public TextAnalysisException(String message) {
        super(message);
    }
}
