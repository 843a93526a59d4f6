// Stand-in for the IntelliJ Platform's ToolWindowManager: a project's tool windows by id; the host registers them.
package com.intellij.openapi.wm;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.wm.ex.ToolWindowEx;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ToolWindowManager {

    private final Map<String, ToolWindowEx> toolWindows = new ConcurrentHashMap<>();

    private ToolWindowManager() {
    }

    public static ToolWindowManager getInstance(Project project) {
        return project.getService(ToolWindowManager.class, p -> new ToolWindowManager());
    }

    public ToolWindow getToolWindow(String id) {
        return toolWindows.get(id);
    }

    // Host: registers a (hidden) tool window under the id.
    public ToolWindowEx registerToolWindow(String id) {
        return toolWindows.computeIfAbsent(id, i -> new ToolWindowEx());
    }
}
