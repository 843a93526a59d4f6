/*
 * Defines an IDE action that builds the module of the selected Android run configuration and hands
 * the build outcome to a post-assembly handler. update sets the enabled state, the icon, the text
 * and the description from whether an Android run configuration with a module is selected.
 * actionPerformed checks for a project and a module, and asks for cloud settings when no cloud URL
 * is set. Otherwise it reports usage, passes the stored configuration to the handler and starts
 * the Gradle assemble. Platform services arrive as constructor arguments, which the public
 * constructor fills with default instances.
 */
package com.zalvavel.intellij.androidstudio.playapp;

import com.android.tools.idea.run.AndroidRunConfiguration;
import com.android.tools.idea.run.AndroidRunConfigurationType;
import com.intellij.execution.RunManager;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.IconLoader;
import com.intellij.util.Function;
import com.zalvavel.intellij.androidstudio.cloud.api.client.services.ReportUsageService;
import com.zalvavel.intellij.androidstudio.playapp.settings.PerfectoAndroidStudioConfigurationManager;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;
import com.zalvavel.intellij.shared.settings.PerfectoSettingsRequestNotifier;

import javax.swing.Icon;

import org.apache.commons.lang.StringUtils;

public class PlayAndroidApplicationAction extends AnAction {
    /**
     * Module names longer than this are cut to this length and followed by an ellipsis in the
     * action's text.
     */
    private static final int MODULE_DISPLAY_NAME_MAX_LENGTH = 30;

    private static final String DEFAULT_TEXT = "Run Android app on Perfecto devices";

    private static final String DESCRIPTION_NO_ANDROID_APP_RUN_CONFIG_SELECTED = "To run app on Perfecto devices, " +
            "select Android app in configuration dropdown.";

    private final PerfectoCloudConfigurationManager cloudConfigurationManager;
    private final PerfectoSettingsRequestNotifier settingsRequestNotifier;
    private final GradleAssembler gradleAssembler;
    private final PlayPerfectoApplicationPostAssemblyHandler postGradleAssemblingHandler;
    private final Icon enabledIcon;
    private final Icon disabledIcon;
    private final Function<Project, RunManager> runManagerSupplier;

    /**
     * The settings notifier is a synchronous publisher on the application message bus topic, so
     * requestSettings reaches subscribers during the call.
     */
    public PlayAndroidApplicationAction() {
        this(
                IconLoader.getIcon("/icons/android-studio/play-app-on-pm-cloud-enabled.png"),
                IconLoader.getIcon("/icons/android-studio/play-app-on-pm-cloud-disabled.png"),
                new PerfectoCloudConfigurationManager(),
                ApplicationManager.getApplication().getMessageBus().syncPublisher(PerfectoSettingsRequestNotifier.REQUEST_CLOUD_CONFIGURATION_TOPIC),
                new GradleAssembler(),
                new PlayPerfectoApplicationPostAssemblyHandler(new ApkDeployablesGetter()),
                new Function<Project, RunManager>() {
                    @Override
                    public RunManager fun(Project project) {
                        return RunManager.getInstance(project);
                    }
                });
    }

    PlayAndroidApplicationAction(Icon enabledIcon, Icon disabledIcon, PerfectoCloudConfigurationManager cloudConfigurationManager,
                                 PerfectoSettingsRequestNotifier settingsRequestNotifier, GradleAssembler gradleAssembler,
                                 PlayPerfectoApplicationPostAssemblyHandler postGradleAssemblingHandler,
                                 Function<Project, RunManager> runManagerSupplier) {
        // The action starts with the default text, the no-selection description and the enabled
        // icon; update replaces all three.
        super(DEFAULT_TEXT, DESCRIPTION_NO_ANDROID_APP_RUN_CONFIG_SELECTED, enabledIcon);
        this.cloudConfigurationManager = cloudConfigurationManager;
        this.settingsRequestNotifier = settingsRequestNotifier;
        this.gradleAssembler = gradleAssembler;
        this.postGradleAssemblingHandler = postGradleAssemblingHandler;
        this.enabledIcon = enabledIcon;
        this.disabledIcon = disabledIcon;
        this.runManagerSupplier = runManagerSupplier;
    }

    @Override
    public void update(AnActionEvent e) {
        super.update(e);
        updatePresentation(e.getPresentation(), e.getProject());
    }

    private void updatePresentation(Presentation presentation, Project project) {
        // Computed once and reused for the enabled state, the icon, the text and the description.
        boolean androidRunConfigurationWithModuleSelected = isAndroidRunConfigurationWithModuleSelected(project);
        presentation.setEnabled(androidRunConfigurationWithModuleSelected);
        presentation.setIcon(androidRunConfigurationWithModuleSelected ? enabledIcon : disabledIcon);
        presentation.setText(getText(androidRunConfigurationWithModuleSelected, project));
        presentation.setDescription(getDescription(androidRunConfigurationWithModuleSelected, project));

    }

    /**
     * Text and description each repeat the module lookup, and when a configuration is selected
     * they produce the same formatted string naming the module.
     */
    protected String getText(boolean androidRunConfigurationSelected, Project project) {
        return androidRunConfigurationSelected ? String.format("Run %s on Perfecto devices", getDisplayableModuleName(getModuleForSelectedAndroidRunConfiguration(project))) : DEFAULT_TEXT;
    }

    protected String getDescription(boolean androidRunConfigurationSelected, Project project) {
        return androidRunConfigurationSelected ? String.format("Run %s on Perfecto devices", getDisplayableModuleName(getModuleForSelectedAndroidRunConfiguration(project))) : DESCRIPTION_NO_ANDROID_APP_RUN_CONFIG_SELECTED;
    }

    private String getDisplayableModuleName(Module androidAppModule) {
        String moduleName = "";
        if (androidAppModule != null) {
            moduleName = androidAppModule.getName();
        }
        // Example: a 35-character name keeps its first 30 characters plus an ellipsis, 33
        // characters in all; a name of exactly 30 characters is unchanged, and a null module gives
        // an empty name.
        return moduleName.length() <= MODULE_DISPLAY_NAME_MAX_LENGTH ? moduleName : String.format("%s...", moduleName.substring(0, MODULE_DISPLAY_NAME_MAX_LENGTH));
    }

    @Override
    public void actionPerformed(AnActionEvent e) {
        // The project is checked first because every later lookup needs it.
        if (e.getProject() == null) return;

        if (getModuleForSelectedAndroidRunConfiguration(e.getProject()) == null) return;

        Project project = e.getProject();
        // A null or empty cloud URL counts as not configured; in that case the user is asked for
        // settings and no build starts.
        if (!isPerfectoCloudConfigured()) {
            settingsRequestNotifier.requestSettings(project);
            return;
        }
        // Usage is reported only when a build is about to start.
        getReportUsageService().reportUsage("playOnPerfectoDevices");
        Module androidModule = getModuleForSelectedAndroidRunConfiguration(project);
        // The handler gets a freshly loaded configuration before the build starts, so the
        // configuration is already set when the build callback arrives.
        postGradleAssemblingHandler.setAndroidStudioConfiguration(new PerfectoAndroidStudioConfigurationManager().getConfiguration());
        gradleAssembler.assemble(androidModule, postGradleAssemblingHandler);
    }

    /**
     * Creates a new service on each call; the method is protected so that subclasses can supply
     * another one.
     */
    protected ReportUsageService getReportUsageService() {
        return new ReportUsageService();
    }

    private boolean isPerfectoCloudConfigured() {
        return !StringUtils.isEmpty(cloudConfigurationManager.getConfiguration().getCloudUrl());
    }

    /**
     * The checks short-circuit in order, so the module lookup and its cast to
     * AndroidRunConfiguration run only after the selected configuration is known to be of the
     * Android type.
     */
    private boolean isAndroidRunConfigurationWithModuleSelected(Project project) {
        return project != null && isAndroidRunConfigurationSelected(project) && getModuleForSelectedAndroidRunConfiguration(project) != null;
    }

    private boolean isAndroidRunConfigurationSelected(Project project) {
        RunnerAndConfigurationSettings selectedConfiguration = runManagerSupplier.fun(project).getSelectedConfiguration();

        return selectedConfiguration != null && selectedConfiguration.getType() instanceof AndroidRunConfigurationType;
    }

    /**
     * Follows the selected settings to their configuration, casts that to AndroidRunConfiguration
     * and returns its module, which may be null.
     */
    Module getModuleForSelectedAndroidRunConfiguration(Project project) {
        RunnerAndConfigurationSettings selectedConfiguration = runManagerSupplier.fun(project).getSelectedConfiguration();
        AndroidRunConfiguration androidRunConfiguration = (AndroidRunConfiguration)selectedConfiguration.getConfiguration();
        JavaRunConfigurationModule configurationModule = androidRunConfiguration.getConfigurationModule();
        return configurationModule.getModule();
    }
}
