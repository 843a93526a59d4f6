// Stand-in for the IntelliJ Platform's ModuleType: a kind of module, with its id and the builder that makes one.
package com.intellij.openapi.module;

import javax.swing.Icon;

public abstract class ModuleType<T> {

    private final String id;

    protected ModuleType(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract String getName();

    public abstract String getDescription();

    public abstract Icon getBigIcon();

    public abstract Icon getNodeIcon(boolean isOpened);

    public abstract T createModuleBuilder();
}
