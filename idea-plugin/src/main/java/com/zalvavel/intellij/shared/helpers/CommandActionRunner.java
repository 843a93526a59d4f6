package com.zalvavel.intellij.shared.helpers;

import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;

/**
 * Runs a change of the project's documents as one write command.
 */
public class CommandActionRunner {

    public void runWriteCommandAction(Project project, Runnable runnable) {
        WriteCommandAction.runWriteCommandAction(project, runnable);
    }
}
