/*
 * One generation step that writes files under a given path; each implementation chooses the
 * checked exception it throws.
 */
package com.zalvavel.intellij.shared.project.wizard.codegen;

public interface CodeGenerator<E extends Exception> {
    void generate(String path) throws E;
}
