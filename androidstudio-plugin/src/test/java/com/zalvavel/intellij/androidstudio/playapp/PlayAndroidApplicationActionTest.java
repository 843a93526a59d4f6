/*
 * Checks how the Perfecto play actions react to the selected run configuration, and which modules
 * count as Android modules. Each test opens a fresh project in a temporary folder. select(...)
 * makes a configuration the selected one and attaches a module when it is an Android
 * configuration. update(...) runs an action's update on a new event and returns the resulting
 * presentation.
 */
package com.zalvavel.intellij.androidstudio.playapp;

import com.android.tools.idea.run.AndroidRunConfiguration;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import javax.swing.ImageIcon;

import org.jetbrains.android.facet.AndroidFacet;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class PlayAndroidApplicationActionTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Project project;

    @Before
    public void openProject() throws Exception {
        // A new folder and project for each test keep modules and selections from carrying over
        // between tests.
        project = ProjectManager.getInstance().openProject(folder.newFolder("project"));
    }

    @Test
    public void selectedAndroidRunConfigurationEnablesThePlayActionsForItsModule() {
        // An Android run configuration bound to module app should enable the actions.
        select(new AndroidRunConfiguration(), ModuleManager.getInstance(project).addModule("app", folder.getRoot()));

        Presentation presentation = update(new PlayAndroidApplicationAction());
        assertTrue(presentation.isEnabled());
        // The icon is identified by the file name at the end of its description.
        assertTrue(((ImageIcon) presentation.getIcon()).getDescription().endsWith("play-app-on-pm-cloud-enabled.png"));
        assertEquals("Run app on Perfecto devices", presentation.getText());
        assertEquals("Run app on Perfecto devices", presentation.getDescription());

        // The 38-character name is cut to its first 30 characters plus three dots in the toolbar
        // button text.
        select(new AndroidRunConfiguration(), ModuleManager.getInstance(project).addModule("a-module-name-longer-than-thirty-chars", folder.getRoot()));
        assertEquals("Run a-module-name-longer-than-thir... on Perfecto devices", update(new PlayAndroidApplicationActionToolbarButton()).getText());
    }

    @Test
    public void noAndroidRunConfigurationOrNoModuleDisablesThePlayActionsWithTheHint() {
        // The same hint is the description of the disabled menu action and the text of the
        // disabled toolbar button.
        String hint = "To run app on Perfecto devices, select Android app in configuration dropdown.";
        Presentation presentation = update(new PlayAndroidApplicationAction());
        assertFalse(presentation.isEnabled());
        assertTrue(((ImageIcon) presentation.getIcon()).getDescription().endsWith("play-app-on-pm-cloud-disabled.png"));
        assertEquals("Run Android app on Perfecto devices", presentation.getText());
        assertEquals(hint, presentation.getDescription());

        // An Android configuration with no module still leaves the action disabled.
        select(new AndroidRunConfiguration(), null);
        assertFalse(update(new PlayAndroidApplicationAction()).isEnabled());

        // A configuration that is not an Android run configuration gets no module and disables the
        // toolbar button too.
        select(() -> new ConfigurationType() {
        }, null);
        presentation = update(new PlayAndroidApplicationActionToolbarButton());
        assertFalse(presentation.isEnabled());
        assertEquals(hint, presentation.getText());
    }

    @Test
    public void androidModulesAreTheModulesWithAnAndroidFacet() {
        Module app = ModuleManager.getInstance(project).addModule("app", folder.getRoot());
        ModuleManager.getInstance(project).addModule("plain-java", folder.getRoot());
        // Only app gets an Android facet, so plain-java must be left out of the result.
        AndroidFacet.addFacet(app, "com.example.app");

        assertArrayEquals(new Module[]{app}, new AndroidModulesGetter().getAndroidModules(project));
    }

    /**
     * Only Android run configurations get the module set; any other configuration is selected as
     * it is.
     */
    private void select(com.intellij.execution.configurations.RunConfiguration configuration, Module module) {
        if (configuration instanceof AndroidRunConfiguration) {
            ((AndroidRunConfiguration) configuration).getConfigurationModule().setModule(module);
        }
        RunManager.getInstance(project).setSelectedConfiguration(new RunnerAndConfigurationSettings(configuration));
    }

    private Presentation update(AnAction action) {
        // A new Presentation for each call keeps the state of an earlier update from affecting the
        // next one.
        AnActionEvent event = new AnActionEvent(project, new Presentation());
        action.update(event);
        return event.getPresentation();
    }
}
