// Stand-in for the IntelliJ Platform's ProjectManager: the open projects; the host opens and closes them.
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VirtualFile;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProjectManager {

    private static final ProjectManager instance = new ProjectManager();

    private final List<Project> openProjects = new CopyOnWriteArrayList<>();

    public static ProjectManager getInstance() {
        return instance;
    }

    public Project[] getOpenProjects() {
        return openProjects.toArray(new Project[0]);
    }

    // Host: opens a project on the folder (made if missing), named after it.
    public Project openProject(File folder) {
        folder.mkdirs();
        Project project = new Project(folder.getName(), new VirtualFile(folder));
        openProjects.add(project);
        System.out.println("Project opened: " + project.getName() + " (" + project.getBaseDir().getPath() + ")");
        return project;
    }

    // Host: closes the project.
    public void closeProject(Project project) {
        openProjects.remove(project);
        System.out.println("Project closed: " + project.getName());
    }
}
