// Stand-in for the IntelliJ Platform's StartupManager: runs actions once the host marks the project initialized.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;
import java.util.ArrayList;
import java.util.List;

public class StartupManager {

    private final List<Runnable> pending = new ArrayList<>();
    private boolean initialized;

    private StartupManager() {
    }

    public static StartupManager getInstance(Project project) {
        return project.getService(StartupManager.class, p -> new StartupManager());
    }

    public void runWhenProjectIsInitialized(Runnable action) {
        if (initialized) {
            action.run();
        } else {
            pending.add(action);
        }
    }

    // Host: the project is initialized; runs the waiting actions.
    public void projectInitialized() {
        initialized = true;
        pending.forEach(Runnable::run);
        pending.clear();
    }
}
