/*
 * Turns text of type E into a result of type T.
 */
package com.zalvavel.intellij.systemtools;

public interface TextAnalysis<T, E> {

    T analyseText(E text) throws TextAnalysisException;

}
