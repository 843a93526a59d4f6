/*
 * Checked failure of a system tool call, optionally carrying the error that caused it.
 */
package com.zalvavel.intellij.systemtools;

public class SystemToolCallException extends Exception {

    public SystemToolCallException(String message) {
        super(message);
    }

    public SystemToolCallException(String message, Throwable cause) {
        super(message, cause);
    }
}
