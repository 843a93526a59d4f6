// Stand-in for the IntelliJ Platform's RunConfiguration.
package com.intellij.execution.configurations;

public interface RunConfiguration {

    ConfigurationType getType();
}
