// Stand-in for the IntelliJ Platform's ProjectComponent.
package com.intellij.openapi.components;

public interface ProjectComponent {

    void initComponent();

    void disposeComponent();

    String getComponentName();

    void projectOpened();

    void projectClosed();
}
