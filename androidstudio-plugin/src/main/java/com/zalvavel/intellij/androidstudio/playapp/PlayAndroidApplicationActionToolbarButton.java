/*
 * Toolbar variant of the play action that keeps all of its parent's behaviour but shows the
 * description as its visible text. The button therefore reads either the module-specific run
 * message or the prompt to select an Android app configuration.
 */
package com.zalvavel.intellij.androidstudio.playapp;

import com.intellij.execution.RunManager;
import com.intellij.openapi.project.Project;
import com.intellij.util.Function;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;
import com.zalvavel.intellij.shared.settings.PerfectoSettingsRequestNotifier;

import javax.swing.Icon;

public class PlayAndroidApplicationActionToolbarButton extends PlayAndroidApplicationAction {
    public PlayAndroidApplicationActionToolbarButton() {
        super();
    }

    PlayAndroidApplicationActionToolbarButton(Icon enabledIcon, Icon disabledIcon, PerfectoCloudConfigurationManager cloudConfigurationManager,
                                              PerfectoSettingsRequestNotifier settingsRequestNotifier, GradleAssembler gradleAssembler,
                                              PlayPerfectoApplicationPostAssemblyHandler postGradleAssemblingHandler,
                                              Function<Project, RunManager> runManagerSupplier) {
        super(enabledIcon, disabledIcon, cloudConfigurationManager, settingsRequestNotifier, gradleAssembler, postGradleAssemblingHandler, runManagerSupplier);
    }

    @Override
    protected String getText(boolean androidRunConfigurationSelected, Project project) {
        // Delegates to the parent's getDescription with the same arguments, so the text and the
        // description always match on this button.
        return super.getDescription(androidRunConfigurationSelected, project);
    }
}
