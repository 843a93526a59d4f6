// Stand-in for the IntelliJ Platform's ModifiableRootModel: the module's project and SDK; records its source folders.
package com.intellij.openapi.roots;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import java.util.ArrayList;
import java.util.List;

/**
 * Source folders are path strings kept here; the platform adds them through content entries and
 * needs commit.
 */
public class ModifiableRootModel {

    private final Project project;
    private final Sdk sdk;
    private final List<String> sourceFolders = new ArrayList<>();

    public ModifiableRootModel(Project project, Sdk sdk) {
        this.project = project;
        this.sdk = sdk;
    }

    public Project getProject() {
        return project;
    }

    public Sdk getSdk() {
        return sdk;
    }

    public void addSourceFolder(String path) {
        sourceFolders.add(path);
    }

    public List<String> getSourceFolders() {
        return sourceFolders;
    }
}
