// Stand-in for the IntelliJ Platform's WizardContext: the wizard's shared data; a null project means a new project is made.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

public class WizardContext extends UserDataHolderBase {

    private final Project project;

    public WizardContext(Project project) {
        this.project = project;
    }

    public boolean isCreatingNewProject() {
        return project == null;
    }
}
