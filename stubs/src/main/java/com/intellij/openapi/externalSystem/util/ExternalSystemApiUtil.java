// Stand-in for the IntelliJ Platform's ExternalSystemApiUtil: a project's external system settings (one per project).
package com.intellij.openapi.externalSystem.util;

import com.intellij.openapi.externalSystem.model.ProjectSystemId;
import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemSettings;
import com.intellij.openapi.project.Project;

public class ExternalSystemApiUtil {

    @SuppressWarnings("rawtypes")
    public static AbstractExternalSystemSettings getSettings(Project project, ProjectSystemId systemId) {
        return project.getService(AbstractExternalSystemSettings.class, p -> new AbstractExternalSystemSettings<Object>() {
        });
    }
}
