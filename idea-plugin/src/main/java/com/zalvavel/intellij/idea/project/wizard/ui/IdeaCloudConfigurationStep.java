/*
 * Wizard step for the Perfecto cloud connection settings. updateStep fills the UI from the
 * configuration held in the wizard context, which PerfectoModuleBuilder seeds. validate requires a
 * URL, a user name and a password. updateDataModel copies the UI values into a configuration from
 * a fresh manager and puts it back under the same context key, so the next updateStep shows what
 * was entered.
 */
package com.zalvavel.intellij.idea.project.wizard.ui;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.options.ConfigurationException;
import com.zalvavel.intellij.idea.project.wizard.context.IdeaWizardContextDataProvider;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfiguration;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;
import com.zalvavel.intellij.shared.settings.ui.PerfectoCloudConfigurationUI;

import javax.swing.JComponent;

import org.apache.commons.lang.StringUtils;

public class IdeaCloudConfigurationStep extends ModuleWizardStep {

    private final PerfectoCloudConfigurationUI configurationUI;
    private final WizardContext wizardContext;

    public IdeaCloudConfigurationStep(WizardContext wizardContext) {
        this(wizardContext, new PerfectoCloudConfigurationUI());
    }

    /**
     * Package-private constructor that lets code in this package supply the UI to use.
     */
    IdeaCloudConfigurationStep(WizardContext wizardContext, PerfectoCloudConfigurationUI configurationUI) {
        this.configurationUI = configurationUI;
        this.wizardContext = wizardContext;
    }

    @Override
    public JComponent getComponent() {
        return configurationUI.getContainerPanel();
    }

    @Override
    public void updateDataModel() {
        // The object comes from the manager, not from the context, but all four settings are then
        // overwritten from the UI.
        final PerfectoCloudConfiguration cloudConfiguration = getPerfectoCloudConfigurationManager().getConfiguration();
        cloudConfiguration.setCloudUrl(configurationUI.getCloudUrl());
        cloudConfiguration.setUserName(configurationUI.getUserName());
        cloudConfiguration.setPassword(configurationUI.getPassword());
        cloudConfiguration.setConnectUsingHttps(configurationUI.isConnectUsingHttps());
        // Replacing the value in the context is what lets a later updateStep, or any reader of the
        // context, see the edited values.
        setConfigurationInContext(cloudConfiguration);
    }

    @Override
    public void updateStep() {
        // The superclass update runs first, and the fields are filled afterwards.
        super.updateStep();
        final PerfectoCloudConfiguration configuration = getConfigurationFromContext();
        // When the context holds no configuration, the UI keeps whatever it already shows.
        if (configuration != null) {
            configurationUI.setCloudUrl(configuration.getCloudUrl());
            configurationUI.setUsername(configuration.getUserName());
            configurationUI.setPassword(configuration.getPassword());
            configurationUI.setConnectUsingHttps(configuration.isConnectUsingHttps());
        }
    }

    @Override
    public boolean validate() throws ConfigurationException {
        // Fields are checked in order and the first empty one stops the check; null and "" count
        // as empty, but a value of only spaces passes, and the HTTPS flag is not checked.
        if (StringUtils.isEmpty(configurationUI.getCloudUrl())) {
            throw new ConfigurationException("Cloud URL is not specified");
        } else if (StringUtils.isEmpty(configurationUI.getUserName())) {
            throw new ConfigurationException("User name is not specified");
        } else if (StringUtils.isEmpty(configurationUI.getPassword())) {
            throw new ConfigurationException("Password is not specified");
        } else {
            // Returns true directly, without calling super.validate.
            return true;
        }
    }

    private PerfectoCloudConfiguration getConfigurationFromContext() {
        return wizardContext.getUserData(IdeaWizardContextDataProvider.PERFECTO_CLOUD_CONFIGURATION_KEY);
    }

    private void setConfigurationInContext(PerfectoCloudConfiguration configuration) {
        wizardContext.putUserData(IdeaWizardContextDataProvider.PERFECTO_CLOUD_CONFIGURATION_KEY, configuration);
    }

    /**
     * Each call creates a new manager; the method is public and can be overridden.
     */
    public PerfectoCloudConfigurationManager getPerfectoCloudConfigurationManager() {
        return new PerfectoCloudConfigurationManager();
    }
}
