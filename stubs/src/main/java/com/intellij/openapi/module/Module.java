// Stand-in for the IntelliJ Platform's Module: name, project and the module file in its folder.
package com.intellij.openapi.module;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class Module {

    private final String name;
    private final Project project;
    private final VirtualFile moduleFile;

    Module(String name, Project project, VirtualFile moduleFile) {
        this.name = name;
        this.project = project;
        this.moduleFile = moduleFile;
    }

    public String getName() {
        return name;
    }

    public Project getProject() {
        return project;
    }

    public VirtualFile getModuleFile() {
        return moduleFile;
    }

    @Override
    public String toString() {
        return "Module " + name;
    }
}
