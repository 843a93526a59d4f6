// Stand-in for the IntelliJ Platform's WriteCommandAction: runs the action at once.
package com.intellij.openapi.command;

import com.intellij.openapi.project.Project;

public class WriteCommandAction {

    public static void runWriteCommandAction(Project project, Runnable action) {
        action.run();
    }
}
