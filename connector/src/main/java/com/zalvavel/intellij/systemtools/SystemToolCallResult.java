/*
 * Carries the value an output analyzer produced for one tool call.
 */
package com.zalvavel.intellij.systemtools;

public class SystemToolCallResult<T> {

    private final T result;

    public SystemToolCallResult(T result) {
        this.result = result;
    }

    public T getResult() {
        return result;
    }
}
