// Stand-in for the IntelliJ Platform's RunManager: a project's selected run configuration.
package com.intellij.execution;

import com.intellij.openapi.project.Project;

public class RunManager {

    private volatile RunnerAndConfigurationSettings selectedConfiguration;

    private RunManager() {
    }

    public static RunManager getInstance(Project project) {
        return project.getService(RunManager.class, p -> new RunManager());
    }

    public RunnerAndConfigurationSettings getSelectedConfiguration() {
        return selectedConfiguration;
    }

    public void setSelectedConfiguration(RunnerAndConfigurationSettings configuration) {
        selectedConfiguration = configuration;
    }
}
