// Stand-in for the IntelliJ Platform's ShowSettingsUtil: opens a settings page (creates, builds and resets it) and keeps it.
package com.intellij.openapi.options;

import com.intellij.openapi.project.Project;

public class ShowSettingsUtil {

    private static final ShowSettingsUtil instance = new ShowSettingsUtil();

    private volatile Configurable openPage;

    public static ShowSettingsUtil getInstance() {
        return instance;
    }

    public void showSettingsDialog(Project project, Class<? extends Configurable> configurableClass) {
        Configurable configurable;
        try {
            configurable = configurableClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + configurableClass.getName(), e);
        }
        configurable.createComponent();
        configurable.reset();
        openPage = configurable;
        System.out.println("Settings page opened: " + configurable.getDisplayName());
    }

    // Host: the settings page opened last, or null.
    public Configurable getOpenPage() {
        return openPage;
    }
}
