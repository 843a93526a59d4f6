/*
 * Opens the main generated test source of a new module in the editor once the project has finished
 * initializing. The project type picks which file under src/main/java is opened. The file is
 * looked up at once, while the editor call is deferred through the startup manager. Both IDE
 * services are reached through injected functions, so the package-private constructor can supply
 * substitutes.
 */
package com.zalvavel.intellij.shared.project.wizard;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.Function;

public class DefaultFileOpener {
    private final Function<Project, StartupManager> startupManagerProvider;
    private final Function<Project, FileEditorManager> fileEditorManagerProvider;

    /**
     * The public constructor binds both providers to the platform's per-project StartupManager and
     * FileEditorManager instances.
     */
    public DefaultFileOpener() {
        this(new Function<Project, StartupManager>() {
                 @Override
                 public StartupManager fun(Project project) {
                     return StartupManager.getInstance(project);
                 }
             },
                new Function<Project, FileEditorManager>() {
                    @Override
                    public FileEditorManager fun(Project project) {
                        return FileEditorManager.getInstance(project);
                    }
                });
    }

    DefaultFileOpener(Function<Project, StartupManager> startupManagerProvider,
                      Function<Project, FileEditorManager> fileEditorManagerProvider) {
        this.startupManagerProvider = startupManagerProvider;
        this.fileEditorManagerProvider = fileEditorManagerProvider;
    }

    public void openDefaultFile(PerfectoProjectType perfectoProjectType, Project project) {
        // Uses the project's base directory as the module root.
        openDefaultFile(perfectoProjectType, project, project.getBaseDir());
    }

    public void openDefaultFile(PerfectoProjectType perfectoProjectType, final Project project, VirtualFile moduleRoot) {
        // The file is resolved now, before scheduling, so the deferred callback only has to open
        // it.
        VirtualFile file = getFileToOpen(moduleRoot, perfectoProjectType);

        startupManagerProvider.fun(project).runWhenProjectIsInitialized(new Runnable() {
            @Override
            public void run() {
                // Passing true asks the editor manager to focus the opened file.
                fileEditorManagerProvider.fun(project).openFile(file, true);
            }
        });
    }

    private VirtualFile getMainSrcJava(VirtualFile moduleRoot) {
        return moduleRoot.findChild("src")
                .findChild("main")
                .findChild("java");
    }

    /**
     * Maps each project type to the entry class its generator writes, e.g. APPIUM_JAVA to
     * src/main/java/AppiumTest.java; the default branch rejects any other constant.
     */
    private VirtualFile getFileToOpen(VirtualFile moduleRoot, PerfectoProjectType perfectoProjectType) {
        switch (perfectoProjectType) {
            case APPIUM_JAVA:
                return getMainSrcJava(moduleRoot).findChild("AppiumTest.java");
            case SELENIUM_JAVA:
                return getMainSrcJava(moduleRoot).findChild("RemoteWebDriverTest.java");
            default:
                throw new IllegalArgumentException("Unsupported Perfecto project type: " + perfectoProjectType);
        }
    }
}
