/*
 * Registers a module directory as a linked Gradle project in the platform's external-system
 * settings. linkGradleModel builds fresh GradleProjectSettings for the path, flags the project as
 * newly created, and hands the settings to the Gradle settings from the injected provider. The
 * package-private constructor lets tests or callers supply another provider.
 */
package com.zalvavel.intellij.shared.project.wizard.gradle;

import com.intellij.openapi.externalSystem.model.ExternalSystemDataKeys;
import com.intellij.openapi.externalSystem.settings.AbstractExternalSystemSettings;
import com.intellij.openapi.externalSystem.util.ExternalSystemApiUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.intellij.util.Function;

import org.jetbrains.plugins.gradle.settings.DistributionType;
import org.jetbrains.plugins.gradle.settings.GradleProjectSettings;
import org.jetbrains.plugins.gradle.util.GradleConstants;

public class GradleModelLinker {
    private final Function<Project, AbstractExternalSystemSettings> externalSettingsProvider;

    public GradleModelLinker() {
        this(new Function<Project, AbstractExternalSystemSettings>() {
            @Override
            public AbstractExternalSystemSettings fun(Project project) {
                return ExternalSystemApiUtil.getSettings(project, GradleConstants.SYSTEM_ID);
            }
        });
    }

    GradleModelLinker(Function<Project, AbstractExternalSystemSettings> externalSettingsProvider) {
        this.externalSettingsProvider = externalSettingsProvider;
    }

    public void linkGradleModel(ModifiableRootModel rootModel, String modulePath) {
        GradleProjectSettings gradleSettings = new GradleProjectSettings();
        gradleSettings.setExternalProjectPath(modulePath);
        // Selects the DEFAULT_WRAPPED distribution type for the linked project.
        gradleSettings.setDistributionType(DistributionType.DEFAULT_WRAPPED);

        // The Gradle JVM is set to the module SDK's name only when an SDK is configured; otherwise
        // it stays at the settings default.
        if (rootModel.getSdk() != null) {
            gradleSettings.setGradleJvm(rootModel.getSdk().getName());
        }

        Project project = rootModel.getProject();
        // The flag is stored in the project's user data before linkProject runs, so it is already
        // present during linking.
        project.putUserData(ExternalSystemDataKeys.NEWLY_CREATED_PROJECT, true);

        externalSettingsProvider.fun(project).linkProject(gradleSettings);
    }
}
