// Stand-in for the IntelliJ Platform's AbstractExternalSystemSettings: a project's linked external projects.
package com.intellij.openapi.externalSystem.settings;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Duplicates are added here; the platform's linkProject rejects an already linked path.
 */
public abstract class AbstractExternalSystemSettings<PS> {

    private final List<PS> linkedProjectsSettings = new CopyOnWriteArrayList<>();

    public void linkProject(PS settings) {
        linkedProjectsSettings.add(settings);
        System.out.println("Linked external project: " + settings);
    }

    public Collection<PS> getLinkedProjectsSettings() {
        return linkedProjectsSettings;
    }
}
