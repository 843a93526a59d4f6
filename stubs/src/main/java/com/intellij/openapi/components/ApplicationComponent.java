// Stand-in for the IntelliJ Platform's ApplicationComponent.
package com.intellij.openapi.components;

public interface ApplicationComponent {

    void initComponent();

    void disposeComponent();

    String getComponentName();
}
