/*
 * Plugs the Perfecto cloud login fields into the IDE settings dialog. createComponent builds the
 * form and the manager once, then loads the stored URL, user name, password and HTTPS flag into
 * the form. apply copies the form values back into the configuration service and announces the
 * save on the message bus. apply and isModified use the form and manager that createComponent
 * creates, so they need it to have run first unless both were supplied through the setters.
 */
package com.zalvavel.intellij.shared.settings.ui;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.util.messages.MessageBus;
import com.zalvavel.intellij.shared.settings.PerfectoCloudConfigurationManager;
import com.zalvavel.intellij.shared.settings.PerfectoSettingsChangedNotifier;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.Nullable;

public class PerfectoSettingsEntry implements Configurable{


    /**
     * Bus on which apply publishes the settings-changed event; the public constructor uses the
     * application bus, and the package-private one accepts any bus.
     */
    private final MessageBus messageBus;
    private PerfectoCloudConfigurationUI cloudConfigurationUI;
    private PerfectoCloudConfigurationManager cloudConfigurationManager;


    public PerfectoSettingsEntry() {
        this( ApplicationManager.getApplication().getMessageBus() );
    }

    PerfectoSettingsEntry(final MessageBus messageBus) {
        this.messageBus = messageBus;
    }
    @Nls
    @Override
    public String getDisplayName() {
        return "Perfecto Lab";
    }

    @Nullable
    @Override
    public String getHelpTopic() {
        return "Enter a Login configuration";
    }

    @Nullable
    @Override
    public JComponent createComponent() {
        // Created only once, so reopening the page reuses the same form, and a form set through
        // setCloudConfigurationUI is kept.
        if (cloudConfigurationUI == null) {
            cloudConfigurationUI = new PerfectoCloudConfigurationUI();
        }

        if (cloudConfigurationManager == null)
            cloudConfigurationManager = new PerfectoCloudConfigurationManager();

        // The fields are refilled from the stored configuration each time the component is
        // requested, so the form always starts from the saved values.
        cloudConfigurationUI.setCloudUrl(cloudConfigurationManager.getConfiguration().getCloudUrl());
        cloudConfigurationUI.setUsername(cloudConfigurationManager.getConfiguration().getUserName());
        cloudConfigurationUI.setPassword(cloudConfigurationManager.getConfiguration().getPassword());
        cloudConfigurationUI.setConnectUsingHttps(cloudConfigurationManager.getConfiguration().isConnectUsingHttps());

        return cloudConfigurationUI.getContainerPanel();
    }

    @Override
    public boolean isModified() {
        // Delegates to the form's own change flag, which the settings dialog consults to decide
        // whether there is anything to apply.
        return cloudConfigurationUI.isModified();
    }

    @Override
    public void apply() throws ConfigurationException {

        cloudConfigurationManager.getConfiguration().setCloudUrl(cloudConfigurationUI.getCloudUrl());
        cloudConfigurationManager.getConfiguration().setUserName(cloudConfigurationUI.getUserName());
        cloudConfigurationManager.getConfiguration().setPassword(cloudConfigurationUI.getPassword());
        cloudConfigurationManager.getConfiguration().setConnectUsingHttps(cloudConfigurationUI.isConnectUsingHttps());
        // The changes are stored, so the UI no longer holds unsaved modifications
        cloudConfigurationUI.setIsModified(false);

        // Published synchronously after the values are stored, so subscribers such as the tool
        // window factory reload their page with the new configuration.
        messageBus
            .syncPublisher( PerfectoSettingsChangedNotifier.PERFECTO_SETTINGS_CHANGED_TOPIC )
            .settingsChanged();
    }

    @Override
    public void reset() {
    }

    @Override
    public void disposeUIResources() {
    }

    /**
     * Replaces the form; when called before createComponent, that method fills this form instead
     * of creating a new one.
     */
    public void setCloudConfigurationUI(PerfectoCloudConfigurationUI cloudConfigurationUI) {
        this.cloudConfigurationUI = cloudConfigurationUI;
    }

    public void setCloudConfigurationManager(PerfectoCloudConfigurationManager cloudConfigurationManager) {
        this.cloudConfigurationManager = cloudConfigurationManager;
    }


}
