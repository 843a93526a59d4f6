// Stand-in for the IntelliJ Platform's ConfigurationType: a kind of run configuration.
package com.intellij.execution.configurations;

public interface ConfigurationType {
}
