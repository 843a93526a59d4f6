// Stand-in for the IntelliJ Platform's ProjectSystemId: names an external build system.
package com.intellij.openapi.externalSystem.model;

public class ProjectSystemId {

    private final String id;

    public ProjectSystemId(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return id;
    }
}
